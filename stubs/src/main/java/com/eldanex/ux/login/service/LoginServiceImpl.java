// Stand-in for the host's login service: issues a session identifier for each log-in and gives back its
// security session.
package com.eldanex.ux.login.service;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.session.services.LocalAuthenticationServices;
import com.eldanex.ux.common.bean.SessionIdentifier;
import com.eldanex.ux.login.exception.LoginException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginServiceImpl
{
    private final Map<SessionIdentifier, SecuritySession> sessions =
            new ConcurrentHashMap<SessionIdentifier, SecuritySession>();

    /**
     * The host's part: logs the user in.
     */
    public SessionIdentifier login(String userName) throws LoginException
    {
        try
        {
            SessionIdentifier sessionId = new SessionIdentifier(UUID.randomUUID().toString());
            sessions.put(sessionId, LocalAuthenticationServices.getInstance().createLocalSession(userName));
            return sessionId;
        }
        catch (BaseTeamsException e)
        {
            throw new LoginException(e);
        }
    }

    public SecuritySession getSecuritySession(SessionIdentifier sessionId) throws LoginException
    {
        SecuritySession session = sessions.get(sessionId);
        if (session == null)
        {
            throw new LoginException("No session was issued for " + sessionId);
        }
        return session;
    }
}
