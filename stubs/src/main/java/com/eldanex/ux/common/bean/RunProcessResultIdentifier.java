// Stand-in for the host's com.eldanex.ux.common.bean.RunProcessResultIdentifier: a value class on a String.
package com.eldanex.ux.common.bean;

public class RunProcessResultIdentifier
{
    private final String value;

    public RunProcessResultIdentifier(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof RunProcessResultIdentifier && java.util.Objects.equals(value, ((RunProcessResultIdentifier) other).value);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString()
    {
        return value;
    }
}
