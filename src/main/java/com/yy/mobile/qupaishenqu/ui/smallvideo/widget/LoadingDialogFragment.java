/*
 * Builds a dialog in code with a spinner and a text beside it, taking the cancelable flag and the
 * message from the fragment arguments set by newInstance.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner and a message.
 */
public class LoadingDialogFragment extends DialogFragment {
    private static final String ARG_CANCELABLE = "extra_cancelable";
    private static final String ARG_MESSAGE = "extra_message";

    public static LoadingDialogFragment newInstance(boolean cancelable, String message) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE, cancelable);
        args.putString(ARG_MESSAGE, message);
        // Kept as arguments, the values come back when the system recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the dialog is cancelable and shows no text.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Set on the fragment so that it decides whether back and outside touches cancel the
        // dialog.
        setCancelable(args.getBoolean(ARG_CANCELABLE, true));
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels: at density 3 this is 48.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(getActivity()));
        TextView message = new TextView(getActivity());
        message.setText(args.getString(ARG_MESSAGE));
        // Left padding only, to put space between the spinner and the text.
        message.setPadding(padding, 0, 0, 0);
        content.addView(message);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(content);
        return dialog;
    }
}
