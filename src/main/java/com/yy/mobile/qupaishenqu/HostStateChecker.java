/*
 * Reports whether the host id in the shared HostStore state equals one of three fixed strings,
 * with one boolean check per string.
 */
package com.yy.mobile.qupaishenqu;

import com.yy.mobile.model.store.HostStore;

/**
 * @description: 校验当前宿主标识
 **/
public class HostStateChecker {

    public static boolean isHostState35() {
        // Calling equals on the literal gives false rather than throwing when the host id is null.
        return "yym35and".equals(HostStore.INSTANCE.getState().getHostId());
    }

    public static boolean isHostStateAnd() {
        return "yymand".equals(HostStore.INSTANCE.getState().getHostId());
    }

    public static boolean isHostState108() {
        return "yym108and".equals(HostStore.INSTANCE.getState().getHostId());
    }
}
