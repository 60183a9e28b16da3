// Stand-in for the host's ManagedDirectoryServices: holds the managed directory of each process instance.
package com.eldanex.manageddirectory.services;

import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.manageddirectory.ManagedDirectory;
import com.eldanex.security.SecuritySession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ManagedDirectoryServices
{
    private static final ManagedDirectoryServices INSTANCE = new ManagedDirectoryServices();

    private final Map<ProcessInstanceId, ManagedDirectory> directories =
            Collections.synchronizedMap(new HashMap<ProcessInstanceId, ManagedDirectory>());

    public static ManagedDirectoryServices getInstance()
    {
        return INSTANCE;
    }

    /**
     * The host's part: holds the directory that an import waits on.
     */
    public void holdManagedDirectory(ProcessInstanceId processInstanceId, ManagedDirectory directory)
    {
        directories.put(processInstanceId, directory);
    }

    public ManagedDirectory retrieveManagedDirectory(ProcessInstanceId processInstanceId, SecuritySession session)
    {
        return directories.get(processInstanceId);
    }
}
