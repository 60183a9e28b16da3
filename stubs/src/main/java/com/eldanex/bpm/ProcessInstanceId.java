// Stand-in for the host's com.eldanex.bpm.ProcessInstanceId: a value class on a String.
package com.eldanex.bpm;

public class ProcessInstanceId
{
    private final String value;

    public ProcessInstanceId(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ProcessInstanceId && java.util.Objects.equals(value, ((ProcessInstanceId) other).value);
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
