// Stand-in for the host's com.eldanex.ux.common.bean.TransformerArgumentIdentifier: a value class on a String.
package com.eldanex.ux.common.bean;

public class TransformerArgumentIdentifier
{
    private final String value;

    public TransformerArgumentIdentifier(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof TransformerArgumentIdentifier && java.util.Objects.equals(value, ((TransformerArgumentIdentifier) other).value);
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
