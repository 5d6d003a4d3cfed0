/*
 * Pairs a numeric action code in what with an optional payload, built through the of factories and
 * read by handleAction switches.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

public class FlowAction {
    public FlowAction(int action) {
        this.what = action;
    }
    public FlowAction(int action, Object arg1){
        this.what = action;
        this.payload = arg1;
    }

    public int what;
    public Object payload;

    public static FlowAction of(int action) {
        return new FlowAction(action);
    }
    public static FlowAction of(int action, Object arg1) {
        return new FlowAction(action, arg1);
    }
}
