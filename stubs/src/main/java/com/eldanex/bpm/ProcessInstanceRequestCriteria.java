// Stand-in for the host's com.eldanex.bpm.ProcessInstanceRequestCriteria: an empty type.
package com.eldanex.bpm;

public class ProcessInstanceRequestCriteria
{
}
