/*
 * Shows a list of co-play users, each row with an avatar, a primary-author badge and a name.
 * setUsers replaces the held list and refreshes the whole list. Binding reads each row's user from
 * that list by position and attaches a click handler. The handler first sends a statistics event
 * carrying the user's resid, then calls the listener registered through setOnUserClickListener if
 * one is set. Every row inflates the same layout.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.CollectionUtils;
import com.garvato.core.CoreFactory;
import com.garvato.core.shenqu.CoPlayUserInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合拍信息 adapter
 */
public class CoPlayAdapter extends RecyclerView.Adapter<CoPlayAdapter.CoPlayViewHolder> {
    /**
     * This list is final and refilled in place by setUsers, so the adapter reads its own list
     * rather than the caller's.
     */
    private final List<CoPlayUserInfo> users = new ArrayList<>();

    @Override
    public CoPlayViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createUserViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(CoPlayViewHolder holder, int position) {
        bindUserViewHolder(holder, position);
    }


    public void setUsers(List<CoPlayUserInfo> users) {
        // The list is cleared before the empty check, so a null or empty argument leaves no rows.
        this.users.clear();
        if (!CollectionUtils.isEmpty(users)) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public CoPlayViewHolder createUserViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_co_play, parent, false);
        return new CoPlayViewHolder(itemView);
    }

    public void bindUserViewHolder(CoPlayViewHolder holder, int position) {
        // The position must be below getItemCount, because it indexes the users list directly.
        final CoPlayUserInfo user = users.get(position);
        int defaultAvatar = R.drawable.video_ic_head_default;
        ImageLoader.loadImage(user.logo, holder.avatarView,
                ImageOptions.defaultOptions(), defaultAvatar);
        // GONE rather than INVISIBLE, so a non-primary row takes up no space for the badge.
        holder.primaryBadgeView.setVisibility(user.isPrimaryAuthor() ? View.VISIBLE : View.GONE);
        holder.nameView.setText(user.name);
        // A new listener is set on every bind and captures this row's user, so a recycled view
        // reports the user it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserClick(user);
                // The listener is read at click time, so one registered after binding still
                // receives clicks.
                if (listener != null) {
                    listener.onUserClick(user);
                }
            }
        });
    }

    /**
     * Sends the user's resid under key1, together with the current uid, through the statistics
     * core.
     */
    private void reportUserClick(CoPlayUserInfo user) {
        Map<String, String> params = new HashMap<>();
        params.put("key1", user.resid);
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0014", params);

    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(users);
    }

    protected static class CoPlayViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        BubbleTextView primaryBadgeView;
        YYTextView nameView;

        public CoPlayViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            // init runs once per holder, right after the avatar view is looked up.
            avatarView.init();
            primaryBadgeView = itemView.findViewById(R.id.tv_primary_author);
            nameView = itemView.findViewById(R.id.tv_username);
        }
    }

    private OnUserClickListener listener;

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(CoPlayUserInfo user);
    }
}
