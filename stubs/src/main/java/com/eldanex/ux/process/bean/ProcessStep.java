// Stand-in for the host's com.eldanex.ux.process.bean.ProcessStep: a plain bean.
package com.eldanex.ux.process.bean;

import com.eldanex.ux.common.bean.ProcessIdentifier;
import com.eldanex.ux.common.bean.ProcessStepIdentifier;
import java.util.Calendar;

public class ProcessStep
{
    private ProcessStepIdentifier id;
    private ProcessIdentifier processIdentifier;
    private String name;
    private String assignedUserId;
    private ProcessUser currentUser;
    private ProcessUser lastUser;
    private Calendar startDate;
    private Calendar dueDate;
    private Calendar endDate;

    public ProcessStepIdentifier getId()
    {
        return id;
    }

    public void setId(ProcessStepIdentifier id)
    {
        this.id = id;
    }

    public ProcessIdentifier getProcessIdentifier()
    {
        return processIdentifier;
    }

    public void setProcessIdentifier(ProcessIdentifier processIdentifier)
    {
        this.processIdentifier = processIdentifier;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setAssignedUserId(String assignedUserId)
    {
        this.assignedUserId = assignedUserId;
    }

    public ProcessUser getCurrentUser()
    {
        return currentUser;
    }

    public void setCurrentUser(ProcessUser currentUser)
    {
        this.currentUser = currentUser;
    }

    public void setLastUser(ProcessUser lastUser)
    {
        this.lastUser = lastUser;
    }

    public void setStartDate(Calendar startDate)
    {
        this.startDate = startDate;
    }

    public void setDueDate(Calendar dueDate)
    {
        this.dueDate = dueDate;
    }

    public Calendar getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Calendar endDate)
    {
        this.endDate = endDate;
    }
}
