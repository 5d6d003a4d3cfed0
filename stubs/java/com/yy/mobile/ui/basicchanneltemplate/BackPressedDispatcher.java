// Stand-in for the host app's channel-template framework: dispatches the back key to listeners.
package com.yy.mobile.ui.basicchanneltemplate;

public interface BackPressedDispatcher {
    /** Registers a listener; returns a token for cancel, or -1. */
    int careBackPressed(BackPressedListener listener);

    void cancel(int unique);
}
