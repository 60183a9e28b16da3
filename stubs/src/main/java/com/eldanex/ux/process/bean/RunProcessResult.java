// Stand-in for the host's com.eldanex.ux.process.bean.RunProcessResult: a plain bean.
package com.eldanex.ux.process.bean;

import com.eldanex.ux.common.bean.ProcessIdentifier;
import com.eldanex.ux.common.bean.RunProcessResultIdentifier;

public class RunProcessResult
{
    private RunProcessResultIdentifier id;
    private ProcessIdentifier processId;

    public RunProcessResultIdentifier getId()
    {
        return id;
    }

    public void setId(RunProcessResultIdentifier id)
    {
        this.id = id;
    }

    public ProcessIdentifier getProcessId()
    {
        return processId;
    }

    public void setProcessId(ProcessIdentifier processId)
    {
        this.processId = processId;
    }
}
