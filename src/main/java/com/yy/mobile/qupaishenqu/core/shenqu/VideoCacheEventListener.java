/*
 * Callback interface with one argument-free method, called when a cache event occurs.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import com.garvato.core.IBaseCore;

public interface VideoCacheEventListener extends IBaseCore {
    public void onCacheEvent();
}
