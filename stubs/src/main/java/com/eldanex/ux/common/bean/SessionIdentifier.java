// Stand-in for the host's com.eldanex.ux.common.bean.SessionIdentifier: a value class on a String.
package com.eldanex.ux.common.bean;

public class SessionIdentifier
{
    private final String value;

    public SessionIdentifier(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof SessionIdentifier && java.util.Objects.equals(value, ((SessionIdentifier) other).value);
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
