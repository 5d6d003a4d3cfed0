// Stand-in for the host app's ButtonItem: one labelled button of a button-list dialog.
package com.yy.mobile.ui.widget.dialog;

public class ButtonItem {

    public interface OnClickListener {
        void onClick();
    }

    public final String text;
    public final OnClickListener listener;

    public ButtonItem(String text, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
