// Stand-in for the host's AuthenticationServices: logging out has nothing to release here.
package com.eldanex.security.session.services;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.security.SecuritySession;

public class AuthenticationServices
{
    private static final AuthenticationServices INSTANCE = new AuthenticationServices();

    public static AuthenticationServices getInstance()
    {
        return INSTANCE;
    }

    public void logout(SecuritySession session) throws BaseTeamsException
    {
    }
}
