// Stand-in for the host's com.eldanex.manageddirectory.ManagedDirectory: a plain bean.
package com.eldanex.manageddirectory;

public class ManagedDirectory
{
    private boolean contentStaged;

    public boolean isContentStaged()
    {
        return contentStaged;
    }

    public void setContentStaged(boolean contentStaged)
    {
        this.contentStaged = contentStaged;
    }
}
