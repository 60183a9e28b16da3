// Stand-in for the host's com.eldanex.bpm.ProcessUser: a plain bean.
package com.eldanex.bpm;

public class ProcessUser
{
    private long id;
    private String name;
    private String displayName;
    private String email;

    public void setId(long id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
}
