// Stand-in for the host's com.eldanex.ux.process.bean.ProcessNotification: a plain bean.
package com.eldanex.ux.process.bean;

import com.eldanex.ux.common.bean.ProcessStepIdentifier;
import com.eldanex.ux.form.bean.SimpleFormState;

public class ProcessNotification
{
    private ProcessStepIdentifier processStepId;
    private SimpleFormState form;

    public ProcessStepIdentifier getProcessStepId()
    {
        return processStepId;
    }

    public void setProcessStepId(ProcessStepIdentifier processStepId)
    {
        this.processStepId = processStepId;
    }

    public SimpleFormState getForm()
    {
        return form;
    }

    public void setForm(SimpleFormState form)
    {
        this.form = form;
    }
}
