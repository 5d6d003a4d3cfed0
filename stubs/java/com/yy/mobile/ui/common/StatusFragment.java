// Stand-in for the host app's status pages: a centred picture, a text and an optional button; a tap
// on the page calls the load listener (reload).
package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StatusFragment extends Fragment {
    protected static final String KEY_TEXT_RES = "text_res";
    protected static final String KEY_TEXT = "text";
    protected static final String KEY_IMAGE_RES = "image_res";

    private View.OnClickListener loadListener;
    private String buttonText;
    private View.OnClickListener buttonListener;

    static <T extends StatusFragment> T with(T fragment, int textRes, String text, int imageRes) {
        Bundle args = new Bundle();
        args.putInt(KEY_TEXT_RES, textRes);
        args.putString(KEY_TEXT, text);
        args.putInt(KEY_IMAGE_RES, imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setLoadListener(View.OnClickListener listener) {
        loadListener = listener;
    }

    public void setButton(String text, View.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
    }

    /** Text shown when the caller gives none. */
    protected String defaultText() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(0xFFFFFFFF);
        int image = args.getInt(KEY_IMAGE_RES);
        if (image > 0) {
            ImageView iv = new ImageView(getContext());
            try {
                iv.setImageResource(image);
                page.addView(iv);
            } catch (RuntimeException ignored) {
                // not a drawable of this app: text only
            }
        }
        TextView tv = new TextView(getContext());
        String text = args.getString(KEY_TEXT);
        int textRes = args.getInt(KEY_TEXT_RES);
        if (TextUtils.isEmpty(text) && textRes > 0) {
            try {
                text = getString(textRes);
            } catch (RuntimeException ignored) {
                text = null;
            }
        }
        tv.setText(TextUtils.isEmpty(text) ? defaultText() : text);
        tv.setGravity(Gravity.CENTER);
        page.addView(tv);
        if (buttonText != null) {
            Button button = new Button(getContext());
            button.setText(buttonText);
            button.setOnClickListener(buttonListener);
            page.addView(button);
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadListener != null) {
                    loadListener.onClick(v);
                }
            }
        });
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }
}
