// Stand-in for the host's com.eldanex.ux.common.bean.ProcessIdentifier: a value class on a String.
package com.eldanex.ux.common.bean;

public class ProcessIdentifier
{
    private final String value;

    public ProcessIdentifier(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ProcessIdentifier && java.util.Objects.equals(value, ((ProcessIdentifier) other).value);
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
