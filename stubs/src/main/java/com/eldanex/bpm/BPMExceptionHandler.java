// Stand-in for the host's BPMExceptionHandler: keeps the exception a process ended with by its instance id.
package com.eldanex.bpm;

import com.eldanex.common.exception.BaseTeamsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BPMExceptionHandler
{
    private static final Map<ProcessInstanceId, BaseTeamsException> EXCEPTIONS =
            new ConcurrentHashMap<ProcessInstanceId, BaseTeamsException>();

    public static void setException(ProcessInstanceId processInstanceId, BaseTeamsException exception)
    {
        EXCEPTIONS.put(processInstanceId, exception);
    }

    public static BaseTeamsException getException(ProcessInstanceId processInstanceId)
    {
        return EXCEPTIONS.get(processInstanceId);
    }
}
