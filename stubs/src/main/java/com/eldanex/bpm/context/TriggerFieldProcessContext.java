// Stand-in for the host's com.eldanex.bpm.context.TriggerFieldProcessContext: a plain bean.
package com.eldanex.bpm.context;

import com.eldanex.bpm.ProcessInstanceContext;

public class TriggerFieldProcessContext extends ProcessInstanceContext
{
    private String status;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
