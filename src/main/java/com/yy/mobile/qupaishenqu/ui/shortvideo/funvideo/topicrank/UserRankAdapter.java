/*
 * Shows a list of popular users, one row per PopularUserItem, each with a name, a fan count, an
 * avatar and a follow button. setItems replaces the adapter's own list and refreshes it.
 * onCreateViewHolder inflates a row, and onBindViewHolder passes the item at that position to the
 * holder's bind. Holders read the adapter's fromPage when they report click statistics, so
 * setFromPage should be called before clicks occur. A follow click subscribes to the user and then
 * changes the shared item in place, so the new state survives a rebind.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.PopularUserItem;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.UserInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.subscribe.ISubscribeCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for user items of the topic rank.
 */
public class UserRankAdapter extends RecyclerView.Adapter<UserRankAdapter.UserRankViewHolder> {

    /**
     * page name reported with statistics
     */
    private String fromPage;

    /**
     * items
     */
    private final List<PopularUserItem> items = new ArrayList<>();


    @Override
    public void onBindViewHolder(UserRankViewHolder holder, int position) {
        // Binding goes through bindUserViewHolder, which looks up the item by position and calls
        // the holder's bind.
        bindUserViewHolder(holder, position);
    }

    @Override
    public UserRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    public void setItems(List<PopularUserItem> list) {
        // The list is cleared first, so a list whose size is zero leaves the adapter empty instead
        // of keeping old rows. Only element references are copied: the PopularUserItem objects
        // stay shared with the caller, and follow clicks change them.
        items.clear();
        if (CollectionUtils.size(list) > 0) {
            items.addAll(list);
        }
        // A full refresh is issued because any part of the list may have changed.
        notifyDataSetChanged();
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public PopularUserItem getItem(int position) {
        // There is no range check, so position must be between 0 and getItemCount() - 1.
        return items.get(position);
    }

    public UserRankViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new UserRankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_rank_user, parent, false));
    }

    public void bindUserViewHolder(UserRankViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    /**
     * This is a non-static inner class, so each holder can read the enclosing adapter's fromPage.
     */
    class UserRankViewHolder extends RecyclerView.ViewHolder {

        /**
         * current item
         */
        PopularUserItem item;

        /**
         * nickname view
         */
        YYTextView nicknameView;

        /**
         * fans count view
         */
        YYTextView fansCountView;

        /**
         * follow button
         */
        BubbleTextView followView;

        /**
         * avatar view
         */
        CircleImageView avatarView;

        /**
         * self uid
         */
        private long currentUid = 0;

        Context context;

        UserRankViewHolder(View itemView) {
            super(itemView);
            // Read once per holder: recycled holders compare users against the id taken when the
            // holder was created.
            currentUid = SmallVideoHelper.getCurrentUserId();
            Context context = itemView.getContext();
            this.context = context;
            nicknameView = (YYTextView) itemView.findViewById(R.id.tv_topic_nickname);
            fansCountView = (YYTextView) itemView.findViewById(R.id.tv_topic_fans_count);
            followView = (BubbleTextView) itemView.findViewById(R.id.tv_topic_follow);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_topic_avatar);
            avatarView.setDetachResetDrawableFlag(false);
            // The whole row opens the profile, while the follow button gets its own listener in
            // updateFollowState.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoUserProfile();
                }
            });
        }

        /**
         * 跳转到用户主页
         */
        private void gotoUserProfile() {
            // A click before any bind, or on an item without a user, is logged and ignored.
            if (this.item == null || this.item.user == null) {
                Logger.error("UserRankAdapter", "gotoUserVideoActivity, invalid data: %s", this.item);
                return;
            }
            final UserInfo user = this.item.user;
            FunVideoStatistic.reportPopularUserClick(user.uid, fromPage);
            NavigationUtilApi util = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
            int fromer = 0;
            util.toProfile(context, user.uid, fromer);
        }

        void bind(PopularUserItem item) {
            this.item = item;
            final UserInfo user = item.user;
            // Shows the stage name when it is set and otherwise the nickname. With no user the
            // text is cleared, so a recycled row does not keep the previous name.
            nicknameView.setText(user == null ? "" : (CollectionUtils.isEmpty(user.stageName) ? user.nickName : user.stageName));
            updateFansCount(item.fansCount);
            updateFollowState(item);

            if (user != null) {
                // When there is no user, the same drawable is set directly, which replaces any
                // avatar left from an earlier binding.
                ImageLoader.loadImage(avatarView, user.headUrl, R.drawable.shenqu_atom_home_bg_top_bar_img);
            } else {
                avatarView.setImageResource(R.drawable.shenqu_atom_home_bg_top_bar_img);
            }
        }

        /**
         * 更新关注状态
         */
        private void updateFollowState(final PopularUserItem rankItem) {
            // A current id of 0 never counts as self. Example: with currentUid 42, a user with uid
            // 42 gets the self label; with currentUid 0, no user does, including one with uid 0.
            boolean isSelf = rankItem.user != null && rankItem.user.uid == currentUid && currentUid != 0;
            final boolean isSubscribe = rankItem.isSubscribe;

            // 设置文字
            if (isSelf) {
                followView.setText("已上榜");
            } else {
                followView.setText(isSubscribe ? "已关注" : "关注");
            }

            // 编辑图标和颜色
            updateFollowStyle(isSubscribe, isSelf);
            // Only a row that is not followed and not self gets a listener. Otherwise null is set,
            // which also removes a listener left from an earlier binding of this recycled view.
            followView.setOnClickListener(!isSubscribe && !isSelf ? (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFollowClick(rankItem);
                }
            }) : null);
        }

        /**
         * 关注点击
         */
        private void onFollowClick(final PopularUserItem item) {
            // Checks run in the order network, data, login. Each failure shows a message and
            // returns before any statistic or subscribe call.
            if (!checkNetwork()) {
                return;
            }
            if (item == null || item.user == null) {
                Logger.warn("UserRankAdapter", "follow failed, rankItem: %s", item);
                ToastUtil.showToast("数据出错");
                return;
            }
            long uid = item.user.uid;
            if (!LoginUtil.isLoggedIn()) {
                // The login dialog needs an Activity, so other contexts only get a toast.
                if (context instanceof Activity) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) context, "登录后才能使用该功能");
                } else {
                    ToastUtil.showToast("登录后才能使用该功能");
                }
                return;
            }

            FunVideoStatistic.reportPopularUserFollowClick(uid, fromPage);
            ICoreManagerBase.getCoreManager(ISubscribeCore.class).subscribe(uid);
            // Local state changes right after the subscribe call, without waiting for any result.
            // Because the item is shared with the adapter's list, a rebind keeps the change. For
            // example, fansCount 99 becomes 100, the label switches to the followed text, and
            // updateFollowState removes the click listener.
            item.isSubscribe = true;
            item.fansCount++;
            updateFollowState(item);
            updateFansCount(item.fansCount);
        }

        /**
         * 设置关注状态
         */
        private void updateFollowStyle(boolean isSubscribe, boolean isSelf) {
            // Both branches set the icon, fill, text color and border width, because a recycled
            // holder may still carry the other style.
            if (isSelf) {
                followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // The border width is given in dp and converted to pixels for this context.
                followView.setBorderWidth(DensityUtils.dip2px(context, 1.0F));
                followView.setBorderColor(0xFFF5F5F5);
                followView.setFillColor(0XFFFFFFFF);
                followView.setTextColor(0XFF909090);
            } else {
                // The leading icon shows only while the user is not yet followed; passing 0
                // removes it.
                followView.setCompoundDrawablesWithIntrinsicBounds(isSubscribe ? 0 : R.drawable.ic_topic_rank_follow, 0, 0, 0);
                followView.setFillColor(isSubscribe ? 0xFFF5F5F5 : 0xFFFDDA35);
                followView.setTextColor(0XFF0B0505);
                followView.setBorderWidth(0);
            }
        }

        /**
         * 更新粉丝数量
         */
        private void updateFansCount(int fansCount) {
            fansCountView.setText(formatFansText(fansCount));
        }

        /**
         * 格式化粉丝的文字
         */
        private String formatFansText(int fansCount) {
            // Number formatting is left to SmallVideoHelper.formatCount.
            return "粉丝: " + SmallVideoHelper.formatCount(fansCount);
        }

        /**
         * 检查网络
         */
        public boolean checkNetwork() {
            // Shows a toast when offline and returns the availability so the caller can stop.
            boolean availableNetwork = NetworkUtils.isNetworkAvailable(context);
            if (!availableNetwork) {
                ToastUtil.showToastRes(R.string.str_network_not_capable);
            }
            return availableNetwork;
        }
    }
}
