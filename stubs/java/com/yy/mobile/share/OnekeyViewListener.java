// Stand-in for the host share library's OnekeyViewListener: the share sheet was closed without a choice.
package com.yy.mobile.share;

public interface OnekeyViewListener {
    void onCancelClick();

    void onOutsideClick();
}
