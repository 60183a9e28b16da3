// Stand-in for the host's com.eldanex.bpm.ProcessStep: a plain bean.
package com.eldanex.bpm;

import java.util.Calendar;

public class ProcessStep
{
    private ProcessStepId id;
    private ProcessInstanceId processInstanceId;
    private String name;
    private ProcessStepStatus status;
    private String assignedUserId;
    private ProcessUser currentUser;
    private ProcessUser lastUser;
    private Calendar startDate;
    private Calendar dueDate;
    private Calendar endDate;

    public ProcessStepId getId()
    {
        return id;
    }

    public void setId(ProcessStepId id)
    {
        this.id = id;
    }

    public ProcessInstanceId getProcessInstanceId()
    {
        return processInstanceId;
    }

    public void setProcessInstanceId(ProcessInstanceId processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ProcessStepStatus getStatus()
    {
        return status;
    }

    public void setStatus(ProcessStepStatus status)
    {
        this.status = status;
    }

    public void setAssignedUserId(String assignedUserId)
    {
        this.assignedUserId = assignedUserId;
    }

    public void setCurrentUser(ProcessUser currentUser)
    {
        this.currentUser = currentUser;
    }

    public void setLastUser(ProcessUser lastUser)
    {
        this.lastUser = lastUser;
    }

    public Calendar getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Calendar startDate)
    {
        this.startDate = startDate;
    }

    public void setDueDate(Calendar dueDate)
    {
        this.dueDate = dueDate;
    }

    public void setEndDate(Calendar endDate)
    {
        this.endDate = endDate;
    }
}
