// Stand-in for the host's com.eldanex.bpm.ProcessNotification: a plain bean.
package com.eldanex.bpm;

import java.util.List;

public class ProcessNotification
{
    private ProcessStepId id;
    private ProcessStepStatus status;
    private List<ProcessFormArgument> formArguments;

    public ProcessStepId getId()
    {
        return id;
    }

    public void setId(ProcessStepId id)
    {
        this.id = id;
    }

    public ProcessStepStatus getStatus()
    {
        return status;
    }

    public void setStatus(ProcessStepStatus status)
    {
        this.status = status;
    }

    public List<ProcessFormArgument> getFormArguments()
    {
        return formArguments;
    }

    public void setFormArguments(List<ProcessFormArgument> formArguments)
    {
        this.formArguments = formArguments;
    }
}
