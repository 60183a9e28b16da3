// Stand-in for the host's com.eldanex.ux.process.exception.ProcessException: a checked exception.
package com.eldanex.ux.process.exception;

public class ProcessException extends Exception
{
    public ProcessException(String message)
    {
        super(message);
    }

    public ProcessException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
