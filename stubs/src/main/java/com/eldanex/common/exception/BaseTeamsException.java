// Stand-in for the host's com.eldanex.common.exception.BaseTeamsException: the host's checked exception, its message the code and the debug message.
package com.eldanex.common.exception;

public class BaseTeamsException extends Exception
{
    private final String debugMessage;

    public BaseTeamsException(String messageCode, String debugMessage)
    {
        this(messageCode, debugMessage, null);
    }

    public BaseTeamsException(String messageCode, String debugMessage, Throwable cause)
    {
        super(messageCode + ": " + debugMessage, cause);
        this.debugMessage = debugMessage;
    }

    public String getDebugMessage()
    {
        return debugMessage;
    }
}
