// Stand-in for the host's com.eldanex.bpm.EldanexBpmException.
package com.eldanex.bpm;

import com.eldanex.common.exception.BaseTeamsException;

public class EldanexBpmException extends BaseTeamsException
{
    public EldanexBpmException(String messageCode, String debugMessage)
    {
        super(messageCode, debugMessage);
    }

    public EldanexBpmException(String messageCode, String debugMessage, Throwable cause)
    {
        super(messageCode, debugMessage, cause);
    }
}
