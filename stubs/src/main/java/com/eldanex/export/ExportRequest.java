// Stand-in for the host's com.eldanex.export.ExportRequest: a plain bean, the request an export runs under.
package com.eldanex.export;

import com.eldanex.bpm.ProcessInstanceId;

public class ExportRequest
{
    private ProcessInstanceId processInstanceId;

    public ProcessInstanceId getProcessInstanceId()
    {
        return processInstanceId;
    }

    public void setProcessInstanceId(ProcessInstanceId processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }
}
