// Stand-in for the host router's NavRestApi: base of a deep link; the router sets the param and
// runs it. The authority defaults to the host name.
package com.yy.mobile.ui.utils.rest.base;

public abstract class NavRestApi implements IRestApiEx {

    private INavParam param;

    @Override
    public String getAuthority() {
        return getHost();
    }

    public String getHost() {
        return "";
    }

    @Override
    public void setParam(INavParam param) {
        this.param = param;
    }

    public INavParam getParam() {
        return param;
    }

    public INavParam getNavParam() {
        return param;
    }
}
