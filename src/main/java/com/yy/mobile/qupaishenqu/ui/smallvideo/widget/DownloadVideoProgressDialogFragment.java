/*
 * Shows a download-progress dialog in a transparent, undimmed window. By default the arc view
 * shows a percentage; when the show-progress-bar argument is set, a ProgressBar with fixed text
 * replaces it. newInstance stores these options in the arguments bundle. onCreateView sets up the
 * dialog window, inflates the layout, binds the three views and then applies the arguments, and
 * onStart clears the dimming. Callers push updates through updateProgress and learn of dismissal
 * through the optional DismissListener, which onDismiss calls after the framework's own dismiss
 * handling.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.widget.arcprogress.ArcProgressView;

public class DownloadVideoProgressDialogFragment extends DialogFragment {

    private static final String ARG_SHOW_TXT = "ARG_SHOW_TXT";
    private static final String ARG_CANCELABLE = "ARG_CANCELABLE";
    private static final String ARG_SHOW_PROGRESS_BAR = "ARG_SHOW_PROGRESS_BAR";
    /**
     * These view fields are set only in onCreateView, and updateProgress uses them directly, so
     * updates must not arrive before the view is created.
     */
    private ArcProgressView progressView;
    private ProgressBar progressBar;
    private TextView progressText;
    private DismissListener dismissListener;

    public static DownloadVideoProgressDialogFragment newInstance(boolean showProgressBar, String txt) {
        DownloadVideoProgressDialogFragment fragment = new DownloadVideoProgressDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_PROGRESS_BAR, showProgressBar);
        args.putString(ARG_SHOW_TXT, txt);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // setupDialog runs before inflation and dereferences getDialog() directly, so the fragment
        // must be shown as a dialog rather than added to a layout.
        setupDialog();
        View view = inflater.inflate(R.layout.dialog_download_video_progress, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressView = (ArcProgressView) view.findViewById(R.id.progress_download);
        progressText = (TextView) view.findViewById(R.id.tv_progress);

        applyArguments();
        return view;
    }

    /**
     * Remove the dividing line between title and icon/content in the dialog.
     */
    private void removeTitleDivider(Dialog dialog) {
        // Looks up the platform title divider id by name at run time; the null check below covers
        // windows where no such view is found.
        int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setupDialog() {
        Dialog dialog = getDialog();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Bundle args = getArguments();
        // A missing bundle or key counts as not cancelable; newInstance never writes
        // ARG_CANCELABLE, so instances built through it are not dismissed by the back key.
        boolean isCancelable = args != null && args.getBoolean(ARG_CANCELABLE, false);
        setCancelable(isCancelable);
        // Touches outside the dialog never dismiss it, whatever the cancelable setting is.
        dialog.setCanceledOnTouchOutside(false);

        removeTitleDivider(dialog);
    }

    private void applyArguments() {
        Bundle args = getArguments();
        // With no arguments or the flag off, the views keep the visibility and text given by the
        // layout.
        if (null != args && args.getBoolean(ARG_SHOW_PROGRESS_BAR, false)) {
            progressView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setText(args.getString(ARG_SHOW_TXT));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the undimmed window is reapplied each time the dialog becomes
        // visible again.
        clearDimming();
    }

    /**
     * Removes the background dimming behind the dialog.
     */
    private void clearDimming() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0;
            window.setAttributes(layoutParams);
        }
    }

    public void updateProgress(int percent, String progressStr) {
        // The percent still goes to the arc view in progress-bar mode, where that view is gone and
        // only the text change shows.
        progressView.setProgressPercent(percent);
        progressText.setText(progressStr);
    }

    public boolean isProgressShowing() {
        // False both before the dialog exists and while it is hidden.
        return null != getDialog() && getDialog().isShowing();
    }


    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; with none set, dismissal runs only the framework handling.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    public interface DismissListener {
        void onDismissed();
    }

}
