/*
 * Backs a list of short-video comments. addComments appends a page and records the server time
 * used for relative time labels. getView inflates a row or reuses a recycled one; the ViewHolder
 * and three click listeners are kept as view tags, so recycled rows only rebind the current
 * comment. Each comment is stripped, shortened and turned into emoticon rich text, its avatar is
 * loaded, and its identity value picks an auth badge. Avatar clicks open the user-info popup found
 * through the Template, and delete clicks send a delete request.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.TimeFormatUtils;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserInfoPopupComponent;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquCommentMarshall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShortVideoCommentAdapter extends BaseAdapter {

    /**
     * Rows appear in the order comments arrive; the list is only appended to or cleared.
     */
    List<ShenquCommentMarshall> comments = new ArrayList();

    /**
     * Stays null until setTemplate is called; avatar clicks do nothing until then.
     */
    private Template template;

    Context context;

    long videoId;

    /**
     * The value from the latest addComments call is applied to every row, including rows from
     * earlier pages.
     */
    long serverTime;

    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public ShortVideoCommentAdapter(Context context, long videoId) {
        this.context = context;
        this.videoId = videoId;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Appends rather than replaces, so call clearComments first to show a fresh list; a null list
     * throws from addAll.
     */
    public void addComments(List<ShenquCommentMarshall> list, long serverTime) {
        this.serverTime = serverTime;
        this.comments.addAll(list);
        notifyDataSetChanged();
    }

    public void clearComments() {
        this.comments.clear();
        notifyDataSetChanged();
    }

    /**
     * Only affects delete requests made afterwards; the loaded comments are kept.
     */
    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int i) {
        return getComment(i);
    }

    public ShenquCommentMarshall getComment(int i) {
        return this.comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String content;
        AvatarClickListener avatarClickListener;
        DeleteClickListener deleteClickListener;
        ItemClickListener itemClickListener;
        ViewHolder viewHolder;
        // A new row gets its listener objects once and stores them under fixed tag keys; the reuse
        // branch reads the same keys back.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.new_ugc_item_comment, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.contentView = (TextView) view.findViewById(R.id.comment);
            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.timeView = (TextView) view.findViewById(604964014);
            viewHolder.nicknameView = (TextView) view.findViewById(R.id.nickname);
            viewHolder.avatarView = (CircleImageView) view.findViewById(R.id.icon_head);
            viewHolder.deleteView = (TextView) view.findViewById(R.id.delete);
            viewHolder.commentLayout = view.findViewById(R.id.commentRl);
            viewHolder.authIconView = (RecycleImageView) view.findViewById(R.id.img_auth_v_big);
            avatarClickListener = new AvatarClickListener();
            viewHolder.avatarView.setOnClickListener(avatarClickListener);
            deleteClickListener = new DeleteClickListener();
            viewHolder.deleteView.setOnClickListener(deleteClickListener);
            itemClickListener = new ItemClickListener();
            view.setOnClickListener(itemClickListener);
            view.setTag(2131492984, avatarClickListener);
            view.setTag(R.id.delete, deleteClickListener);
            view.setTag(R.id.commentRl, itemClickListener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            avatarClickListener = (AvatarClickListener) view.getTag(2131492984);
            deleteClickListener = (DeleteClickListener) view.getTag(R.id.delete);
            itemClickListener = (ItemClickListener) view.getTag(R.id.commentRl);
        }
        ShenquCommentMarshall comment = getComment(i);
        // comContent must be non-null. Newlines and the two brace markers are removed, and text
        // left empty after that is shown as a placeholder face.
        String stripped = comment.comContent.replace("\n", "").replace("{/u%", "").replace("{/r%", "");

        if (com.yy.mobile.util.valid.StringUtils.isEmpty(stripped)) {
            content = "o(╯□╰)o";
        } else {
            content = truncateContent(stripped);
        }
        // The listeners are shared with the recycled row, so their fields are overwritten here so
        // that clicks act on the comment now shown.
        avatarClickListener.comment = comment;
        deleteClickListener.commentId = comment.commentId.longValue();
        itemClickListener.comment = comment;
        viewHolder.nicknameView.setText(comment.userName);
        if (!com.yy.mobile.util.valid.StringUtils.isEmpty(content)) {
            CharSequence richText = RichTextManager.getInstance().toRichText(this.context, content, richTextFeatures);
            viewHolder.contentView.setText(richText);
        } else {
            viewHolder.contentView.setText(null);
        }
        int logoIndex;
        // createTime stays 0 when cdate does not parse as "yyyy-MM-dd HH:mm:ss" in the device's
        // default time zone. The age is then measured from the epoch.
        long createTime = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date createDate = simpleDateFormat.parse(comment.cdate);
            createTime = createDate.getTime();
        } catch (Exception e) {
            Logger.error("ShortVideoCommentAdapter", "Empty Catch on getView" + e);
        }
        // The age in whole minutes is passed on. For example, serverTime 150,000 ms after
        // createTime gives 150000 / 60000 = 2.
        viewHolder.timeView.setText(TimeFormatUtils.formatRelativeTime((int) ((this.serverTime - createTime) / 60000), this.context));
        // For a non-numeric logo_index, the avatar is loaded with index 0.
        try {
            logoIndex = Integer.parseInt(comment.logo_index);
        } catch (NumberFormatException th) {
            logoIndex = 0;
        }
        FaceHelperFactory.loadFace(comment.logo_url, logoIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.avatarView, ImageOptions.getFriendOptions(), 604111168);
        // extendInfo must be non-null. A missing or empty identity counts as 0; values 1 and 2
        // pick two different badge images.
        int identity = com.yy.mobile.util.valid.StringUtils.isEmpty(comment.extendInfo.get("identity")) ? 0 : StringUtils.parseInt(comment.extendInfo.get("identity"));
        if (identity == 1) {
            ImageLoader.loadImage(604111150, viewHolder.authIconView, ImageOptions.getAuthOptions());
            viewHolder.authIconView.setVisibility(View.VISIBLE);
        } else if (identity == 2) {
            ImageLoader.loadImage(604111151, viewHolder.authIconView, ImageOptions.getAuthOptions());
            viewHolder.authIconView.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show a badge from an earlier comment, so it must be hidden
            // explicitly.
            viewHolder.authIconView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Text EmoticonUtils flags as too long is cut by EmoticonUtils.truncate. Other text over 20
     * chars keeps its first 20 plus "...", so 25 chars become 23, while exactly 20 chars stay
     * unchanged.
     */
    private String truncateContent(String str) {
        if (EmoticonUtils.isTooLong(str, this.context)) {
            return EmoticonUtils.truncate(str, 20, 1);
        }
        if (str.length() > 20) {
            return str.substring(0, 20) + "...";
        }
        return str;
    }


    /**
     * 用户头像点击监听
     */
    private class AvatarClickListener implements View.OnClickListener {

        ShenquCommentMarshall comment;

        private AvatarClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The statistics event is reported on every avatar click, even when no popup is shown.
            ShenquStatistics.reportEvent("0004", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
            if (this.comment != null && ShortVideoCommentAdapter.this.template != null && ShortVideoCommentAdapter.this.template.getComponent(VideoUserInfoPopupComponent.class) != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("extra_uid", this.comment.uid.longValue());
                // The popup is shown only if its fragment exists, is not yet added and is not
                // already shown, so repeated taps do not show it twice.
                if (ShortVideoCommentAdapter.this.template.getComponent(VideoUserInfoPopupComponent.class).getFragment() != null && !ShortVideoCommentAdapter.this.template.getComponent(VideoUserInfoPopupComponent.class).getFragment().isAdded() && !ShortVideoCommentAdapter.this.template.getComponent(VideoUserInfoPopupComponent.class).isShown()) {
                    ShortVideoCommentAdapter.this.template.getComponent(VideoUserInfoPopupComponent.class).show(bundle);
                }
                // The user-info behavior is told to show even when the popup was not shown.
                if (ShortVideoCommentAdapter.this.template.getBehavior(ShortVideoUserInfoBehavior.class) != null) {
                    ShortVideoCommentAdapter.this.template.getBehavior(ShortVideoUserInfoBehavior.class).showUserInfo();
                }
            }
        }
    }

    /**
     * 删除按钮的监听
     */
    private class DeleteClickListener implements View.OnClickListener {

        long commentId;

        private DeleteClickListener() {
        }

        @Override
        public void onClick(View view) {
            // A request is sent only from a BaseActivity whose network check passes and for a
            // positive id. The default id of 0 sends nothing, and the list itself is not changed
            // here.
            if (ShortVideoCommentAdapter.this.context != null && (ShortVideoCommentAdapter.this.context instanceof BaseActivity) && ((BaseActivity) ShortVideoCommentAdapter.this.context).checkNetworkAndToast() && this.commentId > 0) {
                ICoreManagerBase.getCore(IShenquCore.class).reqDelShenquComment(this.commentId, ShortVideoCommentAdapter.this.videoId, false);
            }
        }
    }

    /**
     * 每个item的监听
     */
    private class ItemClickListener implements View.OnClickListener {

        ShenquCommentMarshall comment;

        private ItemClickListener() {
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Holds the child views looked up once per inflated row, so getView skips findViewById on
     * reuse.
     */
    private class ViewHolder {
        RecycleImageView authIconView;
        View commentLayout;
        TextView contentView;
        CircleImageView avatarView;
        TextView timeView;
        TextView nicknameView;
        TextView deleteView;

        private ViewHolder() {
        }
    }
}
