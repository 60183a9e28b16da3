// Stand-in for the host's com.eldanex.ux.common.bean.ProcessStepIdentifier: a value class on a String.
package com.eldanex.ux.common.bean;

public class ProcessStepIdentifier
{
    private final String value;

    public ProcessStepIdentifier(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ProcessStepIdentifier && java.util.Objects.equals(value, ((ProcessStepIdentifier) other).value);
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
