/*
 * A fragment that shows a guess-tips overlay. When its view is created, it shows the tips layout
 * only if the controller's current label type is Guess, and IShenquClient core events can later
 * show or hide the layout. showTipsText makes the text line visible with new content, while hiding
 * removes both the text and its layout.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.TipsView;
import com.garvato.core.CoreEvent;
import com.garvato.core.shenqu.IShenquClient;

public class SmallVideoGuessTipsComponent extends BaseBehaviorFragment implements TipsView {

    private TextView tipsWords;
    private View tipsLayout;

    private View rootView;

    public static SmallVideoGuessTipsComponent newInstance() {
        return new SmallVideoGuessTipsComponent();
    }


    @Override
    public boolean shouldHideWhenInactive() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not resolved
        // against the container.
        rootView = View.inflate(getContext(), R.layout.fragment_small_video_guess_tips, null);
        tipsLayout = rootView.findViewById(R.id.tips_layout);
        tipsWords = (TextView) rootView.findViewById(R.id.tips_words);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (SmallVideoController.getInstance().getVideoLabelType() == SmallVideoLabelType.Guess.getValue()) {
            showTipsLayout();
        } else {
            hideTipsLayout();
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    @Override
    public void hideTipsLayout() {
        // Null before onCreateView; tipsWords is covered by the same check because both are found
        // together.
        if (tipsLayout != null) {
            tipsWords.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    @Override
    public void showTipsLayout() {
        // Shows only the layout; the text line keeps its previous visibility until showTipsText is
        // called.
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTipsText(String text) {
        // Safe to call before the view exists; the text is then not kept for later.
        if (tipsWords != null) {
            tipsWords.setVisibility(View.VISIBLE);
            tipsWords.setText(text);
        }
    }
}
