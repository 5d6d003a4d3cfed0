// Stand-in for the host router's IRestApiEx: one deep link (authority and path) and how to run it.
package com.yy.mobile.ui.utils.rest.base;

public interface IRestApiEx {
    String getAuthority();

    String getPath();

    void run();

    void setParam(INavParam param);
}
