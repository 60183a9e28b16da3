// Stand-in for the host's ImplFactory: hands out the UX layer's login service.
package com.eldanex.ux;

import com.eldanex.ux.login.service.LoginServiceImpl;

public class ImplFactory
{
    private final LoginServiceImpl loginService = new LoginServiceImpl();

    public LoginServiceImpl getLoginServiceImpl()
    {
        return loginService;
    }
}
