/*
 * Shows the entries of a play-type list, choosing one of four holders by each entry's view type
 * and filling it from the matching data class. Guess-word and basketball entries show a coloured
 * daily count. The basketball entry also shows a loading animation that updateLoadingState starts
 * and stops on a given item view. One AnimationDrawable, loaded at construction, is shared by
 * every basketball holder that gets bound. updateJoyScriptItem and updateGuessWordItem swap in new
 * data objects and refresh the whole list.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ViewFinder;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.BasketballGameItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.EmptyItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.GuessWordItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.JoyScriptItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.MultiTypeItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.holder.CompactViewHolder;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.holder.DetailViewHolder;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.holder.EmptyViewHolder;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.holder.SimpleViewHolder;
import com.yy.mobile.util.log.Logger;

public class MultiTypeAdapter extends BaseMultiTypeAdapter<MultiTypeItem, RecyclerView.ViewHolder> {

    /**
     * Loaded once in the constructor and set as the background of each bound basketball holder's
     * status image, so starting or stopping it affects them all.
     */
    AnimationDrawable loadingAnimation;

    /**
     * view types:
     * 1 : guess word
     * 2 : joy script
     * 3 : basketball game
     * others : empty placeholder
     */

    public MultiTypeAdapter(Context context) {
        super(context);
        this.initLoadingAnimation();
    }

    void initLoadingAnimation(){
        loadingAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_basketball_res_loading);
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped entry's own type is returned, and RecyclerView hands it to
        // createItemViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder viewHolder;
        // Types 1, 2 and 3 map to the compact, simple and detail holders; any other value,
        // including 0 or negatives, gets the empty placeholder.
        switch (position) {
            case 1: // 猜词
                viewHolder = new CompactViewHolder(inflater.inflate(R.layout.item_play_type_guess_word, null));
                break;
            case 2: // 欢乐剧本
                viewHolder = new SimpleViewHolder(inflater.inflate(R.layout.item_play_type_joy_script, null));
                break;
            case 3: // 篮球竞游戏
                viewHolder = new DetailViewHolder(inflater.inflate(R.layout.item_play_type_basketball_game, null));
                break;
            default: // 占位
                viewHolder = new EmptyViewHolder(inflater.inflate(R.layout.item_play_type_empty, null));
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is captured when the holder is bound, so the listener reports that index
        // until the holder is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, view, holder);
                }
            }
        });
        // The holder class decides the data cast below: an entry whose object does not match the
        // holder made for its view type throws ClassCastException.
        if (holder instanceof CompactViewHolder) {
            GuessWordItem item = (GuessWordItem) items.get(position).getItem();
            CompactViewHolder viewHolder = (CompactViewHolder) holder;
            viewHolder.nameText.setText(item.name);
            viewHolder.avatar.setImageResource(item.resId);
            // -1 shows as "?", any other count as its digits.
            String remainCount = (item.shootCount == -1) ? "?" : item.shootCount + "";
            SpannableString spannableString = new SpannableString("今天可拍摄:" + remainCount + "次");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ccffdd00"));
            // The prefix before the count is six characters, so index 6 starts the colour at the
            // count: a count of 3 colours "3次" through to the end.
            spannableString.setSpan(foregroundColorSpan, 6, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.remindCountText.setText(spannableString);
        } else if (holder instanceof SimpleViewHolder) {
            JoyScriptItem item = (JoyScriptItem) items.get(position).getItem();
            SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
            viewHolder.nameText.setText(item.name);
            viewHolder.avatar.setImageResource(item.resId);
        } else if (holder instanceof DetailViewHolder) {
            BasketballGameItem item = (BasketballGameItem) items.get(position).getItem();
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.nameText.setText(item.name);
            viewHolder.avatar.setImageResource(item.resId);
            // Here -1 shows as "X" rather than the guess-word "?".
            String remindCount = (item.remindCount == -1) ? "X" : item.remindCount + "";
            SpannableString spannableString = new SpannableString("今天可拍摄:" + remindCount + "次");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ccffdd00"));
            spannableString.setSpan(foregroundColorSpan, 6, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.remindCountText.setText(spannableString);
            viewHolder.statusImage.setBackgroundDrawable(loadingAnimation);
            Typeface typeface = FontUtils.getTypeface(context, FontUtils.FontType.REFRIGERATOR_DELUXE_HEAVY);
            viewHolder.currentProgressText.setTypeface(typeface);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyItem item = (EmptyItem) items.get(position).getItem();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void startLoadingAnimation() {
        // The isRunning check stops repeated downloading updates from restarting the animation,
        // and a null drawable is skipped.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * Switches one item view between its downloading and idle looks by finding children by id
     * inside the view passed in.
     */
    public void updateLoadingState(View view, long currentProgress, boolean isDownloading) {
        if (isDownloading) {
            ViewFinder.findView(view, R.id.iv_status).setVisibility(View.VISIBLE);
            ViewFinder.findView(view, R.id.ll_mongolia_layer).setVisibility(View.VISIBLE);
            YYTextView currentProgressTextView = ViewFinder.findView(view, R.id.tv_current_progress);
            currentProgressTextView.setVisibility(View.VISIBLE);
            // -1 and -2 leave the previous percentage text in place; any other value, such as 42,
            // shows as "42%".
            if (currentProgress != -1 && currentProgress != -2) {
                currentProgressTextView.setText(currentProgress + "%");
                Logger.info("MultiTypeAdapter", "[loadAnimation] currentProgress:" + currentProgress);
            }
            ViewFinder.findView(view, R.id.tv_remind_count).setVisibility(View.INVISIBLE);
            startLoadingAnimation();
        } else {
            ViewFinder.findView(view, R.id.pb_loading).setVisibility(View.VISIBLE);
            ViewFinder.findView(view, R.id.ll_mongolia_layer).setVisibility(View.INVISIBLE);
            ViewFinder.findView(view, R.id.iv_status).setVisibility(View.INVISIBLE);
            ViewFinder.findView(view, R.id.tv_remind_count).setVisibility(View.VISIBLE);
            ViewFinder.findView(view, R.id.tv_current_progress).setVisibility(View.INVISIBLE);
            // This stops the drawable shared by every detail holder, not only this view's.
            stopLoadingAnimation();
        }
    }

    public void updateJoyScriptItem(int count,int guessWordPosition){
        boolean joyScriptItemExist = false;
        // Every entry already holding a JoyScriptItem gets a new one with the given count; the
        // wrapper and its view type stay the same.
        for (MultiTypeItem item : getItems()) {
            if (item.getItem() instanceof JoyScriptItem) {
                joyScriptItemExist = true;
                item.setItem(new JoyScriptItem("欢乐飚戏", R.drawable.script_record_selection_icon, count));
            }
        }
        // Only when none was found and a position is given is a type-2 entry inserted at that
        // index, shifting later entries right. The index must lie between 0 and the list size or
        // List.add throws.
        if(!joyScriptItemExist && guessWordPosition!=-1){
            getItems().add(guessWordPosition,new MultiTypeItem(2, new JoyScriptItem("欢乐飚戏", R.drawable.script_record_selection_icon, count)));
        }
        // The whole list is redrawn, which also covers the positions shifted by an insert.
        notifyDataSetChanged();
    }

    public void updateGuessWordItem(int count) {
        // Unlike updateJoyScriptItem, this only replaces existing guess-word data and never
        // inserts, so with none present only the refresh happens.
        for (MultiTypeItem item : getItems()) {
            if (item.getItem() instanceof GuessWordItem) {
                item.setItem(new GuessWordItem("欢乐猜词", R.drawable.guess_word_selection_icon, count));
            }
        }
        notifyDataSetChanged();
    }

}
