/*
 * Holds one process-wide string in a lazily created singleton. getInstance is synchronized so
 * concurrent first calls share one instance, while getValue and setValue are plain field accesses
 * that start from an empty string.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

/**
 * 保存共享参数的单例
 */
public class ShenquSessionState {


    private static ShenquSessionState instance = null;

    /**
     * 共享参数
     */
    private String value = "";

    private ShenquSessionState() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public static synchronized ShenquSessionState getInstance() {
        if (instance == null) {
            instance = new ShenquSessionState();
        }
        return instance;
    }
}
