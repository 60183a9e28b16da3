// Stand-in for the host's com.eldanex.bpm.ProcessStepId: a value class on a String.
package com.eldanex.bpm;

public class ProcessStepId
{
    private final String value;

    public ProcessStepId(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ProcessStepId && java.util.Objects.equals(value, ((ProcessStepId) other).value);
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
