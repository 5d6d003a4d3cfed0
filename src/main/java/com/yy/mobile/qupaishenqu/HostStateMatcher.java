/*
 * Each method reads the appId from the current HostStore state and compares it with one fixed
 * string. It returns false when appId is null or differs.
 */
package com.yy.mobile.qupaishenqu;

import com.yy.mobile.model.store.HostStore;

/**
 * 根据宿主状态中的appId判断当前宿主是yymand、yym35and还是yym108and
 */
public class HostStateMatcher {

    public static boolean isYym35and() {
        return "yym35and".equals(HostStore.INSTANCE.getState().appId());
    }

    public static boolean isYymand() {
        return "yymand".equals(HostStore.INSTANCE.getState().appId());
    }

    public static boolean isYym108and(){
        return "yym108and".equals(HostStore.INSTANCE.getState().appId());
    }
}
