// Stand-in for the host app's IRefreshToHead: a page that can scroll back to its top and refresh.
package com.yy.mobile.ui.refreshutil;

public interface IRefreshToHead {
    /** Pages without their own refresh-to-top do nothing. */
    default void refreshToHead() {
    }
}
