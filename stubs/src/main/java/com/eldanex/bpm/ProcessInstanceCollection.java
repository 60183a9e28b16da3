// Stand-in for the host's com.eldanex.bpm.ProcessInstanceCollection: an empty type.
package com.eldanex.bpm;

public class ProcessInstanceCollection
{
}
