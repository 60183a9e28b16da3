// Stand-in for the host's com.eldanex.ux.login.exception.LoginException: a checked exception.
package com.eldanex.ux.login.exception;

public class LoginException extends Exception
{
    public LoginException(String message)
    {
        super(message);
    }

    public LoginException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
