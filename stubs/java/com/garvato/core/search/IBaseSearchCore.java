// Stand-in for the host app's search core.
package com.garvato.core.search;

import com.garvato.core.IBaseCore;

public interface IBaseSearchCore extends IBaseCore {
    void search(String keyWord, int type);
}
