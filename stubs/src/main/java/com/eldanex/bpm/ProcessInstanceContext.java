// Stand-in for the host's com.eldanex.bpm.ProcessInstanceContext: the base of the process contexts.
package com.eldanex.bpm;

public class ProcessInstanceContext
{
}
