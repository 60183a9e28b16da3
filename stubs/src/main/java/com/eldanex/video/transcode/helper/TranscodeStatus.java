// Stand-in for the host's com.eldanex.video.transcode.helper.TranscodeStatus: a plain bean.
package com.eldanex.video.transcode.helper;

import java.util.Date;

public class TranscodeStatus
{
    private String jobId;
    private String status;
    private int processComplete;
    private Date startedTime;
    private Date completedTime;

    public void setJobId(String jobId)
    {
        this.jobId = jobId;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public int getProcessComplete()
    {
        return processComplete;
    }

    public void setProcessComplete(int processComplete)
    {
        this.processComplete = processComplete;
    }

    public void setStartedTime(Date startedTime)
    {
        this.startedTime = startedTime;
    }

    public void setCompletedTime(Date completedTime)
    {
        this.completedTime = completedTime;
    }
}
