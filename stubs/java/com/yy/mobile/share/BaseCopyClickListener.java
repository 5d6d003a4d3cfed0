// Stand-in for the host share library's copy-link button: gives the text to copy.
package com.yy.mobile.share;

public abstract class BaseCopyClickListener {
    public abstract String makeCopyText();
}
