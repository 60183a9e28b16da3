// Stand-in for the host's com.eldanex.bpm.BpmConnectionException.
package com.eldanex.bpm;

import com.eldanex.common.exception.BaseTeamsException;

public class BpmConnectionException extends BaseTeamsException
{
    public BpmConnectionException(String messageCode, String debugMessage)
    {
        super(messageCode, debugMessage);
    }

    public BpmConnectionException(String messageCode, String debugMessage, Throwable cause)
    {
        super(messageCode, debugMessage, cause);
    }
}
