// Stand-in for the host's com.eldanex.bpm.BpmAuthenticationException.
package com.eldanex.bpm;

import com.eldanex.common.exception.BaseTeamsException;

public class BpmAuthenticationException extends BaseTeamsException
{
    public BpmAuthenticationException(String messageCode, String debugMessage)
    {
        super(messageCode, debugMessage);
    }

    public BpmAuthenticationException(String messageCode, String debugMessage, Throwable cause)
    {
        super(messageCode, debugMessage, cause);
    }
}
