// Stand-in for the host app's DialogLinkManager: shows one dialog at a time for an activity
// (ok, ok/cancel, button list, report and progress dialogs) and calls back the button pressed.
package com.yy.mobile.ui.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.yy.mobile.ui.widget.dialog.ButtonItem;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class DialogLinkManager {

    private static final String TAG = "DialogLinkManager";

    public interface OkDialogListener {
        void onOk();
    }

    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    protected WeakReference<Context> contextRef;
    protected AlertDialog.Builder dialogBuilder;
    protected Dialog dialog;

    public DialogLinkManager(Context context) {
        contextRef = new WeakReference<>(context);
        if (context != null) {
            dialogBuilder = new AlertDialog.Builder(context);
            dialog = dialogBuilder.create();
        }
    }

    /** True while the context is there and, for an activity, it is not finishing. */
    public boolean isActivityValid() {
        Context context = contextRef.get();
        if (context == null || dialog == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isShowing() {
        return isDialogShowing();
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        dismissDialog();
    }

    private void show(Dialog newDialog, boolean cancelable, boolean canceledOnTouchOutside) {
        dismissDialog();
        dialog = newDialog;
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    private static CharSequence colored(CharSequence text, int color) {
        if (color == 0 || text == null) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        return s;
    }

    // ---- ok / cancel ----

    public void showOkCancelDialog(CharSequence message, CharSequence okText, int okColor, CharSequence cancelText,
                                   int cancelColor, boolean cancelable, boolean canceledOnTouchOutside,
                                   final OkCancelDialogListener listener) {
        if (!isActivityValid()) {
            Log.i(TAG, "showOkCancelDialog: activity not valid");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get()).setMessage(message)
                .setPositiveButton(colored(okText, okColor), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                })
                .setNegativeButton(colored(cancelText, cancelColor), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        show(builder.create(), cancelable, canceledOnTouchOutside);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okText, int okColor, CharSequence cancelText,
                                   int cancelColor, boolean cancelable, OkCancelDialogListener listener) {
        showOkCancelDialog(message, okText, okColor, cancelText, cancelColor, cancelable, cancelable, listener);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                   boolean cancelable, boolean canceledOnTouchOutside, OkCancelDialogListener listener) {
        showOkCancelDialog(message, okText, 0, cancelText, 0, cancelable, canceledOnTouchOutside, listener);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                   boolean cancelable, OkCancelDialogListener listener) {
        showOkCancelDialog(message, okText, 0, cancelText, 0, cancelable, cancelable, listener);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                   OkCancelDialogListener listener) {
        showOkCancelDialog(message, okText, 0, cancelText, 0, true, true, listener);
    }

    public void showOkCancelDialog(CharSequence message, boolean cancelable, OkCancelDialogListener listener) {
        showOkCancelDialog(message, "确定", 0, "取消", 0, cancelable, cancelable, listener);
    }

    public void showCancelableOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                             boolean canceledOnTouchOutside, OkCancelDialogListener listener) {
        showOkCancelDialog(message, okText, 0, cancelText, 0, true, canceledOnTouchOutside, listener);
    }

    /** A message with a link below it; the button text confirms. */
    public void showDialog(CharSequence message, String url, CharSequence buttonText, boolean cancelable,
                           OkCancelDialogListener listener) {
        CharSequence text = url == null || url.isEmpty() ? message : message + "\n" + url;
        showOkCancelDialog(text, buttonText, 0, "取消", 0, cancelable, cancelable, listener);
    }

    // ---- ok ----

    public void showOkDialog(CharSequence title, CharSequence message, CharSequence okText, boolean cancelable,
                             boolean canceledOnTouchOutside, final OkDialogListener listener) {
        if (!isActivityValid()) {
            Log.i(TAG, "showOkDialog: activity not valid");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get()).setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                });
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        show(builder.create(), cancelable, canceledOnTouchOutside);
    }

    public void showTitledOkDialog(CharSequence title, CharSequence message, CharSequence okText, boolean cancelable,
                                   boolean canceledOnTouchOutside, OkDialogListener listener) {
        showOkDialog(title, message, okText, cancelable, canceledOnTouchOutside, listener);
    }

    public void showOkDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside,
                             OkDialogListener listener) {
        showOkDialog(null, message, "确定", cancelable, canceledOnTouchOutside, listener);
    }

    public void showOkDialog(CharSequence message, boolean cancelable, OkDialogListener listener,
                             boolean canceledOnTouchOutside) {
        showOkDialog(null, message, "确定", cancelable, canceledOnTouchOutside, listener);
    }

    public void showCustomOkDialog(CharSequence message, CharSequence okText, boolean cancelable,
                                   boolean canceledOnTouchOutside, OkDialogListener listener) {
        showOkDialog(null, message, okText, cancelable, canceledOnTouchOutside, listener);
    }

    public void showOkDialog(CharSequence message, OkDialogListener listener) {
        showOkDialog(null, message, "确定", true, true, listener);
    }

    // ---- button list ----

    /** A list of buttons and a cancel button; pressing one dismisses the dialog and calls its listener. */
    public void showCommonPopupDialog(String title, final List<ButtonItem> buttons, String cancelText,
                                      boolean cancelable, boolean canceledOnTouchOutside) {
        if (!isActivityValid()) {
            Log.i(TAG, "showCommonPopupDialog: activity not valid");
            return;
        }
        CharSequence[] labels = new CharSequence[buttons.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = buttons.get(i).text;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ButtonItem item = buttons.get(which);
                        if (item.listener != null) {
                            item.listener.onClick();
                        }
                    }
                })
                .setNegativeButton(cancelText, null);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        show(builder.create(), cancelable, canceledOnTouchOutside);
    }

    public void showButtonDialog(String title, List<ButtonItem> buttons, String cancelText, boolean cancelable,
                                 boolean canceledOnTouchOutside) {
        showCommonPopupDialog(title, buttons, cancelText, cancelable, canceledOnTouchOutside);
    }

    public void showPopupDialog(String title, List<ButtonItem> buttons, String cancelText, boolean cancelable,
                                boolean canceledOnTouchOutside) {
        showCommonPopupDialog(title, buttons, cancelText, cancelable, canceledOnTouchOutside);
    }

    /**
     * The report reasons as a button list; the reason chosen goes to the listener and is logged
     * (the host's report upload is not part of this stand-in).
     */
    public void showReportDialog(Activity activity, final int type, final long target, final long principal,
                                 final String content, String extInfo, String productParam, Map<String, String> params,
                                 final ReportPopupDialog.OnReportItemClickListener listener,
                                 DialogInterface.OnDismissListener dismissListener) {
        List<ButtonItem> items = ReportPopupDialog.reportItems(new ReportPopupDialog.OnReportItemClickListener() {
            @Override
            public void onReportItemClick(int tag, String name) {
                Log.i(TAG, "report type=" + type + " target=" + target + " principal=" + principal
                        + " reason=" + tag + " " + name + " content=" + content);
                if (listener != null) {
                    listener.onReportItemClick(tag, name);
                }
            }
        });
        showCommonPopupDialog("举报", items, "取消", true, true);
        if (dialog != null && dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    // ---- progress ----

    public void showProgressDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside,
                                   DialogInterface.OnDismissListener listener) {
        if (!isActivityValid()) {
            Log.i(TAG, "showProgressDialog: activity not valid");
            return;
        }
        ProgressDialog progress = new ProgressDialog(contextRef.get());
        progress.setMessage(message);
        progress.setIndeterminate(true);
        show(progress, cancelable, canceledOnTouchOutside);
        if (listener != null) {
            progress.setOnDismissListener(listener);
        }
    }

    public void showProgressDialog(Context context, CharSequence message, boolean cancelable,
                                   boolean canceledOnTouchOutside) {
        showProgressDialog(message, cancelable, canceledOnTouchOutside, null);
    }

    public void showProgressDialog(CharSequence message) {
        showProgressDialog(message, true, false, null);
    }

    public void showLoadingDialog(CharSequence message) {
        showProgressDialog(message, true, false, null);
    }

    public void showLoadingDialog(Context context, CharSequence message, boolean cancelable,
                                  boolean canceledOnTouchOutside) {
        showProgressDialog(message, cancelable, canceledOnTouchOutside, null);
    }

    public void showDialog(Context context, CharSequence message, boolean cancelable, boolean canceledOnTouchOutside) {
        showProgressDialog(message, cancelable, canceledOnTouchOutside, null);
    }

    public void show(Context context, CharSequence message, boolean cancelable, boolean canceledOnTouchOutside) {
        showProgressDialog(message, cancelable, canceledOnTouchOutside, null);
    }

    public void showProgress(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside,
                             DialogInterface.OnDismissListener listener) {
        showProgressDialog(message, cancelable, canceledOnTouchOutside, listener);
    }

    // ---- pending ----

    /** The host queues dialogs asked for while no activity could show them; none are queued here. */
    public boolean hasPendingDialog() {
        return false;
    }

    public void showPendingDialog() {
        Log.i(TAG, "showPendingDialog: nothing pending");
    }
}
