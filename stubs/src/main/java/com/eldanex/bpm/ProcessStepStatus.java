// Stand-in for the host's com.eldanex.bpm.ProcessStepStatus.
package com.eldanex.bpm;

public enum ProcessStepStatus
{
    ACTIVE, COMPLETED
}
