// Stand-in for the host's com.eldanex.bpm.ProcessStepRequestCriteria: an empty type.
package com.eldanex.bpm;

public class ProcessStepRequestCriteria
{
}
