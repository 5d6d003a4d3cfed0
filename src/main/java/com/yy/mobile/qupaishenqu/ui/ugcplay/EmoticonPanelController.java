/*
 * Shows a paged emoticon keyboard that writes into an EditText. The constructor finds the pager
 * and the dot row inside rootView and builds one EmoticonPagerGroup from
 * EmoticonUtils.getEmoticons. It wraps that group in EmoticonPagerAdapter, which flattens every
 * page of every group into one ViewPager position list kept in groupIndexes and itemIndexes. A
 * page change updates currentPage and redraws the dot row for the group that owns that page.
 * Tapping an emoticon goes through EmoticonClickHandler, which either sends a delete key or
 * splices the emoticon text into the EditText; an optional OnInterceptListener can veto the
 * change.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonGridAdapter;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonPagerGroup;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPanelController {
    /**
     * Optional; while it is null, every inserted emoticon is applied to the EditText.
     */
    private OnInterceptListener sendListener;

    /**
     * Returning true consumes the proposed text and leaves the EditText unchanged; inputText is
     * the whole field text with the emoticon already spliced in.
     */
    public interface OnInterceptListener {
        boolean interceptText(String inputText);
    }

    public void setSendListener(OnInterceptListener listener) {
        this.sendListener = listener;
    }

    private View rootView;
    private Context context;
    protected EmoticonPagerAdapter pagerAdapter;
    protected LinearLayout dotsLayout;
    protected List<ImageView> dotViews = new ArrayList<>();

    private ViewPager viewPager;
    /**
     * A flat ViewPager position, not a page within a group; updateDots maps it to a group and page
     * through the adapter.
     */
    private int currentPage = 0;

    /**
     * 处理表情点击事件
     */
    private EmoticonClickHandler clickHandler = null;

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public int getVisibility() {
        return rootView.getVisibility();
    }

    public void setDotsVisibility(int visibility) {
        dotsLayout.setVisibility(visibility);
    }

    /**
     * Expects rootView to contain emoticon_view_dots_layout and emoticon_view_pager; everything is
     * wired up before the constructor returns, so the dots are already drawn for position 0.
     */
    public EmoticonPanelController(Context context, View rootView, EditText targetEditText) {
        this.rootView = rootView;
        this.context = context;
        initViews(targetEditText);
    }

    private void initViews(EditText targetEditText) {
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.emoticon_view_dots_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.emoticon_view_pager);

        // The two trailing numbers go to EmoticonPagerGroup unchanged; every page shares the
        // single click handler bound to targetEditText.
        EmoticonPagerGroup emoticonViewGroup
                = new EmoticonPagerGroup(
                context,
                EmoticonUtils.getEmoticons(context),
                createClickHandler(targetEditText), 21, 7);
        List<EmoticonPagerGroup> pageGroups = new ArrayList<>();
        pageGroups.add(emoticonViewGroup);
        // The adapter constructor fills groupIndexes and itemIndexes; those field initializers
        // have already run when the constructor body calls initViews.
        pagerAdapter = new EmoticonPagerAdapter(context, pageGroups);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentIndex) {
                // The position is stored before the redraw, because updateDots reads currentPage.
                currentPage = currentIndex;
                updateDots();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // setOverScrollMode exists from API level 9, so the call is guarded by the version check;
        // turning it off removes the edge glow when swiping past the first or last page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        updateDots();
    }

    /**
     * Rebuilds the dot row from scratch, with one dot per page of the group that owns currentPage
     * and the dot at that page's index inside the group selected. Example: with groupIndexes
     * [0,0,0,1,1] and currentPage 4, the group is 1, so two dots are drawn and the second one
     * (item index 1) is highlighted.
     */
    private void updateDots() {
        int pageCount = pagerAdapter.pageGroups.get(pagerAdapter.getGroupIndex(currentPage)).getCount();
        int currentItem = pagerAdapter.getItemIndex(currentPage);
        dotsLayout.removeAllViews();
        dotViews.clear();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(context);
            if (i == currentItem) {
                imageView.setImageResource(R.drawable.emoticon_dot_select);
            } else {
                imageView.setImageResource(R.drawable.emoticon_dot_normal);
            }
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The margins are in pixels, so neighbouring dots are 20 px apart.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.gravity = Gravity.TOP;
            dotsLayout.addView(imageView, layoutParams);
            dotViews.add(imageView);
        }
        dotsLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Builds the handler only on the first call and returns that same instance afterwards, so a
     * later call with a different EditText still gets the handler bound to the first one.
     */
    protected EmoticonGridAdapter.OnItemClickListener<EmoticonUtils.Emoticon> createClickHandler(EditText view) {
        if (clickHandler == null) {
            clickHandler = new EmoticonClickHandler(view);
        }
        return clickHandler;
    }

    /**
     * Appends one entry per page to the two parallel lists without clearing them first, so index p
     * holds the group and the page-within-group for flat position p.
     */
    private void indexItems(List<EmoticonPagerGroup> groups) {
        for (int gindex = 0; gindex < groups.size(); gindex++) {
            for (int i = 0; i < groups.get(gindex).getCount(); i++) {
                groupIndexes.add(gindex);
                itemIndexes.add(i);
            }
        }
    }

    private List<Integer> groupIndexes = new ArrayList<>();
    private List<Integer> itemIndexes = new ArrayList<>();

    /**
     * Adapter over the flattened page list; getCount is the total number of pages across all
     * groups, and each position is handed to its group with the group-local page index.
     */
    public class EmoticonPagerAdapter extends PagerAdapter {

        private Context context;
        private List<EmoticonPagerGroup> pageGroups;

        public EmoticonPagerAdapter(Context context, List<EmoticonPagerGroup> pageGroups) {
            this.context = context;
            this.pageGroups = pageGroups;
            indexItems(this.pageGroups);
        }

        public int getGroupIndex(int position) {
            return groupIndexes.get(position);
        }

        public int getItemIndex(int position) {
            return itemIndexes.get(position);
        }

        @Override
        public int getCount() {
            return groupIndexes.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the page view itself, which destroyItem relies on when it casts the
            // object to a View.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return pageGroups.get(getGroupIndex(position)).instantiateItem(container, getItemIndex(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class EmoticonClickHandler implements EmoticonGridAdapter.OnItemClickListener<EmoticonUtils.Emoticon> {
        private EditText targetEditText;

        @Override
        public void onItemClick(Object t) {
            insertEmoticon((EmoticonUtils.Emoticon) t);
        }

        public EmoticonClickHandler(EditText editText) {
            this.targetEditText = editText;
        }

        public void insertEmoticon(EmoticonUtils.Emoticon emoticon) {
            if (targetEditText != null) {
                // The "/{del" entry works as backspace: a synthetic DEL key-down is delivered to
                // the EditText, so it deletes the way a hardware backspace would.
                if (emoticon.getText().equals("/{del")) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    targetEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    StringBuffer sb = new StringBuffer(targetEditText.getText());
                    // A selection made backwards has start after end, so min and max put them in
                    // order; with no selection both values equal the cursor and the text is
                    // inserted there.
                    int start = Math.min(targetEditText.getSelectionStart(), targetEditText.getSelectionEnd());
                    int end = Math.max(targetEditText.getSelectionStart(), targetEditText.getSelectionEnd());
                    // Example: for text "abcd" with "bc" selected (1 to 3) and emoticon text "/x",
                    // the result is "a/xd" and the cursor goes to 1 + 2 = 3, just after the
                    // inserted text.
                    sb.replace(start, end, emoticon.getText());
                    // The listener sees the proposed text first; the field is rewritten and the
                    // cursor moved only when the listener is absent or returns false.
                    if (sendListener == null || !sendListener.interceptText(sb.toString())) {
                        targetEditText.setText(sb);
                        targetEditText.setSelection(start + emoticon.getText().length());
                    }
                }
            }
        }
    }
}
