// Stand-in for the host router's IRestApiList: a plug-in's list of deep links (callers give it
// under either name).
package com.yy.mobile.ui.utils.rest.base;

import java.util.List;

public interface IRestApiList {
    default List<IRestApiEx> getAllApis() {
        return getRestApiList();
    }

    default List<IRestApiEx> getRestApiList() {
        return null;
    }
}
