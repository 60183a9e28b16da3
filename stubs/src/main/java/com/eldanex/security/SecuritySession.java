// Stand-in for the host's com.eldanex.security.SecuritySession: a plain bean.
package com.eldanex.security;

public class SecuritySession
{
    private long id;
    private String loginName;
    private String userFullName;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public String getUserFullName()
    {
        return userFullName;
    }

    public void setUserFullName(String userFullName)
    {
        this.userFullName = userFullName;
    }
}
