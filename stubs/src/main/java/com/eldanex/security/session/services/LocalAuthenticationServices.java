// Stand-in for the host's LocalAuthenticationServices: opens a session for a user name.
package com.eldanex.security.session.services;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.security.SecuritySession;

import java.util.concurrent.atomic.AtomicLong;

public class LocalAuthenticationServices
{
    private static final LocalAuthenticationServices INSTANCE = new LocalAuthenticationServices();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public static LocalAuthenticationServices getInstance()
    {
        return INSTANCE;
    }

    public SecuritySession createLocalSession(String userId) throws BaseTeamsException
    {
        if (userId == null || userId.isEmpty())
        {
            throw new BaseTeamsException("INVALID_USER", "A user id is required to open a session.");
        }
        SecuritySession session = new SecuritySession();
        session.setId(NEXT_ID.getAndIncrement());
        session.setLoginName(userId);
        session.setUserFullName(userId);
        return session;
    }
}
