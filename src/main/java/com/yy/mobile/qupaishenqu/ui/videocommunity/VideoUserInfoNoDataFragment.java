/*
 * Inflates the no-works status layout and makes the whole view clickable, passing each tap on to
 * the listener set from outside.
 */
package com.yy.mobile.qupaishenqu.ui.videocommunity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.qupaishenqu.R;

/**
 * Status page of the author popup when the author has no works; a tap asks to load again.
 */
public class VideoUserInfoNoDataFragment extends Fragment {

    private View.OnClickListener loadListener;

    public void setLoadListener(View.OnClickListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_user_info_no_data, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after the view exists; with
                // none set, a tap does nothing. It is not kept when the fragment is recreated.
                if (loadListener != null) {
                    loadListener.onClick(v);
                }
            }
        });
        return view;
    }
}
