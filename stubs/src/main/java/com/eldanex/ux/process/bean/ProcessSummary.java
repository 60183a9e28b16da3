// Stand-in for the host's com.eldanex.ux.process.bean.ProcessSummary: a plain bean.
package com.eldanex.ux.process.bean;

import com.eldanex.ux.common.bean.ProcessIdentifier;

public class ProcessSummary
{
    private ProcessIdentifier id;

    public ProcessIdentifier getId()
    {
        return id;
    }

    public void setId(ProcessIdentifier id)
    {
        this.id = id;
    }
}
