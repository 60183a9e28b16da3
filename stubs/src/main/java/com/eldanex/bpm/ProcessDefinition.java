// Stand-in for the host's com.eldanex.bpm.ProcessDefinition: a plain bean.
package com.eldanex.bpm;

public class ProcessDefinition
{
    private String name;
    private String description;
    private ProcessDefinitionId processDefinitionId;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setProcessDefinitionId(ProcessDefinitionId processDefinitionId)
    {
        this.processDefinitionId = processDefinitionId;
    }

    public ProcessDefinitionId getId()
    {
        return processDefinitionId;
    }
}
