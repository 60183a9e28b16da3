// Stand-in for the host's com.eldanex.bpm.ProcessDefinitionId: a value class on a String.
package com.eldanex.bpm;

public class ProcessDefinitionId
{
    private final String value;

    public ProcessDefinitionId(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ProcessDefinitionId && java.util.Objects.equals(value, ((ProcessDefinitionId) other).value);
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
