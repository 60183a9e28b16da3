// Stand-in for the host's com.eldanex.ux.form.bean.SimpleFormState: a plain bean.
package com.eldanex.ux.form.bean;

import java.util.List;

public class SimpleFormState
{
    private List<SimpleFormArgument> arguments;
    private boolean editable;
    private boolean enabled;

    public List<SimpleFormArgument> getArguments()
    {
        return arguments;
    }

    public void setArguments(List<SimpleFormArgument> arguments)
    {
        this.arguments = arguments;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
