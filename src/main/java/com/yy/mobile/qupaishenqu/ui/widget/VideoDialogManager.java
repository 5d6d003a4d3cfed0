/*
 * Adds three dialogs to the base DialogLinkManager, which supplies the shared dialog field, the
 * context reference, the dialog builder and the activity check. showInputDialog replaces the
 * shared dialog with a new styled one. That dialog holds a text field with a length cap and a
 * confirm button that is enabled only while the field has text, and it reports confirm and cancel
 * to an InputDialogListener. The two progress methods reuse the shared dialog, swap in a progress
 * layout and attach an optional dismiss listener. Each method returns early without showing
 * anything when the activity check fails.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.shenqu.ShenquUtils;

public class VideoDialogManager extends DialogLinkManager {

    public VideoDialogManager(Context context) {
        super(context);
    }

    public interface InputDialogListener {
        boolean onConfirm(String inputString, View mEditText);

        void onCancel(View mEditText);
    }

    public void showInputDialog(final String editContent, final String confirmText,
                                final boolean cancelable, final boolean canceledOnTouchOutside, final int maxLength,
                                final InputDialogListener listener) {
        if (!isActivityValid()) {
            Logger.info(this, "showSimpleInputDialog ActivityInvalid....");
            return;
        }

        // An open dialog is dismissed before the field is replaced by a new Dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(contextRef.get(), R.style.Simple_Number_Input);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        Window window = dialog.getWindow();
        // Content is set on the window after show(); clearing FLAG_ALT_FOCUSABLE_IM lets the edit
        // field in this dialog bring up and use the soft keyboard.
        window.setContentView(R.layout.layout_input_video_edit_label);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final EditText editText = (EditText) window.findViewById(R.id.edit);
        // The clear button reports a cancel to the listener; it does not empty the field itself.
        window.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(editText);
                }
            }
        });
        final Button confirm = (Button) window.findViewById(R.id.confirm);
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        editText.setText(editContent);
        // Puts the cursor after the preset text; editContent must be non-null here.
        editText.setSelection(editContent.length());

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // The keyboard's Done action confirms only non-empty text, and returning false
                // lets the default Done handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (listener != null) {
                        String input = editText.getText().toString();
                        if (!StringUtils.isEmpty(input)) {
                            listener.onConfirm(input, editText);
                        }
                    }
                }
                return result;
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    String input = editText.getText().toString();
                    listener.onConfirm(input, editText);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editText = s.toString().trim();
                int len = ShenquUtils.getTextLength(editText);
                // Length is measured with ShenquUtils.getTextLength on the trimmed text, and a
                // toast naming the limit is shown whenever the text is over maxLength.
                if (len > maxLength) {
                    ToastUtil.showToast("最多输入" + maxLength + "个字符");
                }
                if (StringUtils.isEmpty(editText)) {
                    // Whitespace-only input is wiped from the field and confirm is disabled, so
                    // the confirm button can't send blank text.
                    s.clear();
                    confirm.setEnabled(false);
                } else {
                    if (len > maxLength) {
                        // Over the limit, the field is replaced with the trimmed text cut to
                        // maxLength; the final append runs this callback again, which then finds
                        // the text within the limit and enables confirm.
                        editText = ShenquUtils.truncateText(editText, maxLength);
                        s.clear();
                        s.append(editText);
                    }
                    confirm.setEnabled(true);
                }
            }
        });
        // The initial button state follows the watcher's rule for the preset text: the button is
        // disabled when that text is blank after trimming.
        if (editContent.trim().length() <= 0) {
            confirm.setEnabled(false);
        } else {
            confirm.setEnabled(true);
        }

        // A back press or an outside touch, when the flags allow them, also reaches the listener
        // as onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancel(editText);
                }
            }
        });
    }

    public ProgressBar showShortVideoProgressBarDialog(String msg, boolean cancelable,
                                                       boolean canceledOnTouchOutside,
                                                       DialogInterface.OnDismissListener onDismiss) {
        if (!isActivityValid()) {
            Logger.info(this, "showShortVideoProgressBarDialog ActivityInvalid");
            return null;
        }

        if (dialog.isShowing()) {
            // Unlike showInputDialog, this method hides and reuses the existing dialog instead of
            // replacing it.
            dialog.hide();
        }

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (contextRef != null) {
            dialog.show();
        }
        Window dialogWindow = dialog.getWindow();
        // FLAG_ALT_FOCUSABLE_IM keeps this window from interacting with the soft keyboard, and the
        // 0.8 dim darkens what lies behind the dialog.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setDimAmount(0.8f);
        dialog.setContentView(R.layout.layout_shenqu_progress_bar_dialog);

        TextView msgView = (TextView) dialog.findViewById(R.id.msg);
        if (!TextUtils.isEmpty(msg)) {
            msgView.setText(msg);
        }

        // With a null listener, the reused dialog keeps any dismiss listener an earlier call set.
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        // The caller updates the returned bar; null means the activity check failed and nothing
        // was shown.
        return (ProgressBar) dialog.findViewById(R.id.progress_horizontal);
    }


    public void showProgressDialog(CharSequence message, boolean backAble, boolean outsideAble, DialogInterface.OnDismissListener listener) {
        if (!isActivityValid()) {
            Logger.info(this, "showProgressDialog ActivityInvalid");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        if (dialog == null) {
            dialog = dialogBuilder.create();
        }
        dialog.setCancelable(backAble);
        dialog.setCanceledOnTouchOutside(outsideAble);
        if (contextRef != null) {
            dialog.show();
        }
        dialog.setContentView(R.layout.layout_record_progress_bar_dialog);
        TextView msgView = (TextView) dialog.findViewById(R.id.msg);
        // The message is set even when it is empty or null, unlike the short-video variant, which
        // keeps the layout's text in that case.
        msgView.setText(message);

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
    }
}
