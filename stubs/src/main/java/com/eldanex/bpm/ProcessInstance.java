// Stand-in for the host's com.eldanex.bpm.ProcessInstance: a plain bean.
package com.eldanex.bpm;

import java.util.Calendar;

public class ProcessInstance<C extends ProcessInstanceContext>
{
    private ProcessInstanceId id;
    private String name;
    private ProcessDefinitionId processDefinitionId;
    private C processInstanceContext;
    private ProcessInstanceStatus status;
    private String initatorId;
    private Calendar startDateTime;
    private Calendar endDateTime;

    public ProcessInstanceId getId()
    {
        return id;
    }

    public void setId(ProcessInstanceId id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setProcessDefinitionId(ProcessDefinitionId processDefinitionId)
    {
        this.processDefinitionId = processDefinitionId;
    }

    public C getProcessInstanceContext()
    {
        return processInstanceContext;
    }

    public void setProcessInstanceContext(C processInstanceContext)
    {
        this.processInstanceContext = processInstanceContext;
    }

    public ProcessInstanceStatus getStatus()
    {
        return status;
    }

    public void setStatus(ProcessInstanceStatus status)
    {
        this.status = status;
    }

    public String getInitatorId()
    {
        return initatorId;
    }

    public void setInitatorId(String initatorId)
    {
        this.initatorId = initatorId;
    }

    public Calendar getStartDateTime()
    {
        return startDateTime;
    }

    public void setStartDateTime(Calendar startDateTime)
    {
        this.startDateTime = startDateTime;
    }

    public Calendar getEndDateTime()
    {
        return endDateTime;
    }

    public void setEndDateTime(Calendar endDateTime)
    {
        this.endDateTime = endDateTime;
    }
}
