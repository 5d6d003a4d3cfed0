// Stand-in for the host app's EasyClearEditText: an edit field that shows a clear icon at its
// right end while it has text; tapping the icon calls the icon listener (by default: clear).
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text watcher reruns updateIcon after each edit and once at construction, setting or clearing
 * the right compound drawable, which is sized square to the text size. onTouchEvent consumes an
 * ACTION_UP that lands within that icon's width of the right padding, and calls the listener only
 * if one is set.
 */
public class EasyClearEditText extends EditText {

    public interface SmartIconClickListener {
        void onSmartIconClick(EasyClearEditText editText);
    }

    private SmartIconClickListener smartIconClickListener;

    public EasyClearEditText(Context context) {
        this(context, null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        updateIcon();
    }

    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return new SmartIconClickListener() {
            @Override
            public void onSmartIconClick(EasyClearEditText editText) {
                editText.setText("");
            }
        };
    }

    public void setSmartIconClickListener(SmartIconClickListener listener) {
        smartIconClickListener = listener;
    }

    private void updateIcon() {
        Drawable icon = length() > 0
                ? getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) : null;
        Drawable[] d = getCompoundDrawables();
        if (icon != null) {
            int size = (int) getTextSize();
            icon.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(d[0], d[1], icon, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawables()[2];
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            if (smartIconClickListener != null) {
                smartIconClickListener.onSmartIconClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
