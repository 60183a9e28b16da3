// Stand-in for the host's com.eldanex.bpm.ProcessStepCollection: an empty type.
package com.eldanex.bpm;

public class ProcessStepCollection
{
}
