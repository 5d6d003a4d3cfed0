// Stand-in for the host app's channel-template framework: a listener for the back key.
package com.yy.mobile.ui.basicchanneltemplate;

public interface BackPressedListener {
    /** true when the key was consumed. */
    boolean onBackPressed();

    /** true to stay registered after consuming the key. */
    boolean persist();
}
