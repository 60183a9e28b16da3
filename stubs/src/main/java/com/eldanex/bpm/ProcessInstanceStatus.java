// Stand-in for the host's com.eldanex.bpm.ProcessInstanceStatus.
package com.eldanex.bpm;

public enum ProcessInstanceStatus
{
    ACTIVE, COMPLETED, ERROR
}
