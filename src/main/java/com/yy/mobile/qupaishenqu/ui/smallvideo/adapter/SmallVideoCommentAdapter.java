/*
 * Feeds a RecyclerView with one header row that describes a short video, one row per loaded
 * comment, and one footer row. The base adapter supplies the header and footer state objects
 * through getHeader and getFooter. This class owns the comment list and the server time used for
 * relative timestamps. setData replaces the list, addData appends without duplicates, and
 * updateLikeState changes one entry in place. Each holder's bind method sets text and visibility
 * from its state and routes clicks to the shared CommentActionListener, whose handlers all check
 * for null, so clicks do nothing after release clears it.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYLinearLayout;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordUser;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.TimeFormatUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmallVideoCommentAdapter extends BaseNiceRecyclerViewAdapter<RecyclerView.ViewHolder, DetailState, ShenquCommentMarshall, FlagState> {

    private static final String TAG = "SmallVideoCommentItemAdapter";
    /**
     * Character limit for a plain comment before it is cut and given "...". The same limit is
     * passed to the emoticon-aware truncation.
     */
    private static final int MAX_CONTENT = 20;

    private Context context;
    private LayoutInflater inflater;
    private List<ShenquCommentMarshall> comments = new ArrayList<>();
    // 服务器的时间
    private long serverTime;
    private CommentActionListener listener;
    private View headerView;
    private View bottomView;
    // 双击检测
    private int clickCount = 0;
    /**
     * Times in milliseconds of the two taps being compared; after a late second tap, its time
     * becomes the new first tap.
     */
    private long firstClickTime;
    private long secondClickTime;
    /**
     * Rich-text features applied to every comment's text; only emoticon parsing is enabled.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public SmallVideoCommentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Maps an adapter position to a list index by subtracting the header count, which is 1, when a
     * header and content exist. For example, position 1 gives comment 0. It returns null once the
     * index reaches the list size, for example for the footer position.
     */
    public ShenquCommentMarshall getItem(int position) {
        if (hasHeader() && hasContent()) {
            position -= getHeaderCount();
        }
        if (position < getContentCount()) {
            return comments.get(position);
        }
        return null;
    }

    /**
     * Replaces the whole list and the server time, then redraws every row.
     */
    public void setData(List<ShenquCommentMarshall> data, long serverTime) {
        Logger.info(TAG, "setData size = " + data.size());
        this.serverTime = serverTime;
        comments.clear();
        comments.addAll(data);
        notifyDataSetChanged();
    }

    public List<ShenquCommentMarshall> getData() {
        return comments;
    }

    /**
     * Appends only comments the list does not already hold; List.contains compares by equals. The
     * server time is replaced even when every item is a duplicate.
     */
    public void addData(List<ShenquCommentMarshall> datas, long serverTime) {
        Logger.info(TAG, "addData size = " + datas.size());
        this.serverTime = serverTime;
        for (ShenquCommentMarshall message : datas) {
            if (!comments.contains(message)) {
                comments.add(message);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the first comment with this id and writes its extendInfo "islike" flag as "1" or "0".
     * It then raises the like count by one, or lowers it by one without going below 0. For
     * example, unliking a count of 0 leaves 0. It does not notify the adapter, so the row shows
     * the new values only when it is next bound.
     */
    public void updateLikeState(long commentId, boolean isLike) {
        if (comments != null && comments.size() > 0) {
            for (int index = 0; index < comments.size(); index++) {
                ShenquCommentMarshall message = comments.get(index);
                if (message.commentId.longValue() == commentId) {
                    Map<String, String> extend = message.extendInfo;
                    extend.put("islike", isLike ? "1" : "0");
                    message.extendInfo = extend;
                    if (isLike) {
                        message.likeCount = Uint64.toUInt(message.likeCount.longValue() + 1L);
                    } else {
                        if (message.likeCount.longValue() > 0L) {
                            message.likeCount = Uint64.toUInt(message.likeCount.longValue() - 1L);
                        }
                    }

                    comments.set(index, message);
                    return;
                }
            }
        }
    }

    /**
     * Empties the comment list and redraws; the header and footer counts are unaffected.
     */
    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the context and listener references; every click handler checks the listener for null
     * first.
     */
    public void release() {
        context = null;
        listener = null;
    }

    /**
     * The footer and header are each reported as exactly one row, whether or not any comments are
     * loaded.
     */
    @Override
    public int getFooterCount() {
        return 1;
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public int getContentCount() {
        return comments.size();
    }

    /**
     * Keeps the inflated header so that animateHeaderLike and getHeaderHeight can reach it; each
     * new header inflation replaces the reference.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        headerView = inflater.inflate(R.layout.small_video_item_header_desc, parent, false);
        Logger.info(TAG, "onCreateHeaderViewHolder");
        return new HeaderViewHolder(headerView);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.small_video_item_layout, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        bottomView = inflater.inflate(R.layout.small_video_bottom_item_layout, parent, false);
        return new BottomViewHolder(bottomView);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailState state = getHeader();
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        viewHolder.bindHeader(state, context);
    }

    /**
     * Passes the adapter position, which getItem converts to a list index, along with the current
     * server time and the rich-text features.
     */
    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        viewHolder.bind(getItem(position), context, serverTime, features);
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlagState bottomState = getFooter();
        BottomViewHolder viewHolder = (BottomViewHolder) holder;
        viewHolder.bindBottom(bottomState);
    }

    /**
     * Holds the views of one comment row. Because RecyclerView reuses holders, bind resets every
     * view it may have changed for an earlier comment.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView nicknameView;
        CircleImageView iconView;
        TextView contentView;
        TextView timeView;
        RecycleImageView authBadgeView;
        RelativeLayout commentLayout;
        YYRelativeLayout itemLayout;
        YYRelativeLayout headLayout;
        YYRelativeLayout userInfoLayout;
        RelativeLayout likeLayout;
        TextView likeCountView;
        ImageView likeIconView;


        private CommentViewHolder(View view) {
            super(view);
            this.nicknameView = view.findViewById(R.id.nickname);
            this.iconView = view.findViewById(R.id.icon_head);
            this.contentView = view.findViewById(R.id.comment);
            this.timeView = view.findViewById(R.id.time);
            this.authBadgeView = view.findViewById(R.id.img_auth_v_big);
            this.commentLayout = view.findViewById(R.id.commentRl);
            this.itemLayout = view.findViewById(R.id.rl_item);
            this.headLayout = view.findViewById(R.id.rl_head);
            this.userInfoLayout = view.findViewById(R.id.rl_user_info);
            this.likeLayout = view.findViewById(R.id.rl_comment_like);
            this.likeCountView = view.findViewById(R.id.tv_comment_like_count);
            this.likeIconView = view.findViewById(R.id.img_comment_like_icon);
            this.iconView.setDetachResetDrawableFlag(false);
        }

        /**
         * Renders one comment in one of two ways. If getAnswerRank returns a value other than "0",
         * the row becomes a correct-answer announcement: user info, like controls and clicks are
         * removed. Otherwise it is a normal comment with a nickname, rich text, an optional reply
         * prefix and like controls. A null message leaves the row as it was.
         */
        private void bind(final ShenquCommentMarshall message, Context context, long serverTime, List<RichTextManager.Feature> features) {
            if (message != null) {
                // 内容
                String content = message.comContent.replace("\n", "").replace("{/u%", "").replace("{/r%", "");
                if (BlankUtil.isBlank(content)) {
                    // A fixed placeholder is shown for blank content; non-blank content is
                    // truncated instead.
                    content = "o(╯□╰)o";
                } else {
                    content = truncateContent(content, context);
                }
                // 时间
                long commentTime = 0;
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    commentTime = df.parse(message.cdate).getTime();
                } catch (Throwable e) {
                    Logger.error(this, e);
                }
                // Age in whole minutes. For example, a server time 150000 ms after the parsed
                // cdate gives 2, which TimeFormatUtils turns into relative text.
                int delta = (int) ((serverTime - commentTime) / 60000);
                String timeString = TimeFormatUtils.formatRelativeTime(delta, context);
                timeView.setText(timeString);

                String answerRank = getAnswerRank(message);
                // Announcement rows hide the user-info block because the name appears inside the
                // announcement text itself.
                if (!"0".equals(answerRank)) {
                    userInfoLayout.setVisibility(View.GONE);
                } else {
                    userInfoLayout.setVisibility(View.VISIBLE);
                    nicknameView.setText(message.userName);
                }

                if (!BlankUtil.isBlank(content)) {
                    if (!"0".equals(answerRank)) {
                        // The HTML shows the user name in bold quotes followed by the rank number,
                        // and Html.fromHtml turns the tags into styling.
                        String showContent = "恭喜 " + "<b>“" + message.userName + "”</b>" + " 第" + answerRank + "位答对";
                        contentView.setText(Html.fromHtml(showContent));
                        headLayout.setBackgroundResource(R.drawable.small_vedio_answer_correct_bg);
                        itemLayout.setBackgroundResource(R.color.small_vedio_comment_list_item_bg);
                    } else {
                        //普通评论
                        String replyId = getReplyTargetId(message);
                        // A non-"0" reply target puts a reply prefix and that id before the
                        // content; both pass through the emoticon rich-text conversion.
                        if (!"0".equals(replyId)) {
                            String showContent = "回复 " + replyId + ": " + content;
                            contentView.setText(RichTextManager.getInstance().getSpannableString(context, showContent, features));
                        } else {
                            contentView.setText(RichTextManager.getInstance().getSpannableString(context, content, features));
                        }
                        // Clears any answer background left by a recycled announcement row and
                        // restores the normal item selector.
                        headLayout.setBackgroundResource(0);
                        itemLayout.setBackgroundResource(R.drawable.selector_smallvideo_comment_item);
                    }
                } else {
                    contentView.setText(null);
                }

                // Listeners are removed rather than left alone, so that a recycled row does not
                // keep another comment's click handlers.
                if (!"0".equals(answerRank)) {
                    itemLayout.setOnClickListener(null);
                    itemLayout.setOnLongClickListener(null);
                } else {
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onCommentItemClick(view, message);
                            }
                        }
                    });

                    itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (listener != null) {
                                listener.onCommentLongClick(message, view);
                            }
                            return true;
                        }
                    });
                }

                FaceHelperFactory.loadFace(message.logo_url, StringUtils.safeParseInt(message.logo_index),
                        FaceHelperFactory.FaceType.FriendFace, iconView, ImageOptions.faceOptions(),
                        604111168);
                int identity;
                // A missing or blank "identity" entry counts as 0. Values 1 and 2 each load their
                // own badge image, unless HostStateChecker.isHostState35() is true, and any other
                // value hides the badge.
                if (BlankUtil.isBlank(message.extendInfo.get("identity"))) {
                    identity = 0;
                } else {
                    identity = StringUtils.safeParseInt(message.extendInfo.get("identity"));
                }
                if (identity == 1 && !HostStateChecker.isHostState35()) {
                    authBadgeView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(604111150, authBadgeView,
                            ImageOptions.iconOptions());
                } else if (identity == 2 && !HostStateChecker.isHostState35()) {
                    authBadgeView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(604111151, authBadgeView,
                            ImageOptions.iconOptions());
                } else {
                    authBadgeView.setVisibility(View.GONE);
                }

                // Tapping the avatar reports the commenter's uid through onReplyClick, for
                // announcement rows as well.
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReplyClick(v, message.getUid());
                        }
                    }
                });

                // Announcement rows hide all like controls. Normal rows show the icon, but show
                // the count only when it is above 0.
                if (!"0".equals(answerRank)) {
                    likeLayout.setVisibility(View.GONE);
                    likeIconView.setVisibility(View.GONE);
                    likeCountView.setVisibility(View.GONE);
                } else {
                    likeLayout.setVisibility(View.VISIBLE);
                    likeIconView.setVisibility(View.VISIBLE);
                    if (message.likeCount.longValue() > 0L) {
                        likeCountView.setVisibility(View.VISIBLE);
                        applyNumberFont(likeCountView);
                        likeCountView.setText(String.valueOf(message.likeCount.longValue()));
                    } else {
                        likeCountView.setVisibility(View.GONE);
                        likeCountView.setText(null);
                    }
                    if (message.isLike()) {
                        likeIconView.setImageResource(R.drawable.icon_tinyvideo_comment_like);
                    } else {
                        likeIconView.setImageResource(R.drawable.icon_tinyvideo_comment_unlike);
                    }
                    // onRapidClick is left empty, so taps that DebouncedClickListener reports as
                    // rapid are ignored. A valid tap passes the comment id and its current like
                    // state to onPraiseClick.
                    likeLayout.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        protected void onValidClick(View view) {
                            if (listener != null) {
                                listener.onPraiseClick(view, message.commentId.longValue(), message.isLike());
                            }
                        }

                        @Override
                        protected void onRapidClick() {
                        }

                    });
                }

            }
        }

        /**
         * Loads the DIN font from the app assets on each call. On any failure it only logs a
         * warning, and the TextView keeps its current typeface.
         */
        private void applyNumberFont(TextView tv) {
            try {
                Typeface typeFont = Typeface.createFromAsset(SmallVideoCommentAdapter.this.context.getAssets(), "fonts/DIN-BoldAlternate.otf");
                tv.setTypeface(typeFont);
            } catch (Throwable throwable) {
                Logger.warn(TAG, "[setFontTypeForPeople] throwable=" + throwable);
            }
        }

        /**
         * Emoticon-bearing text is delegated to EmoticonUtils with the same limit. Plain text of
         * 25 characters becomes its first 20 plus "...", and text of 20 or fewer is kept.
         */
        private String truncateContent(String content, Context context) {
            if (EmoticonUtils.containsEmoticon(content, context)) {
                content = EmoticonUtils.truncateWithEmoticon(content, MAX_CONTENT, 1);
            } else if (content.length() > MAX_CONTENT) {
                content = content.substring(0, MAX_CONTENT) + "...";
            }
            return content;
        }

        /**
         * 获取当前答案排名
         */
        private String getAnswerRank(ShenquCommentMarshall comment) {
            // Reads extendInfo key "1004" and trims it, so " 3 " gives "3". A null map, a missing
            // key, a value equal to "0" after trimming, or any thrown error all give "0".
            Map<String, String> map = comment.extendInfo;
            String rank = "0";
            try {
                if (map != null && map.get("1004") != null) {
                    rank = map.get("1004");
                    if (rank != null) {
                        rank = rank.trim();
                    }
                    if (!"0".equals(rank)) {
                        return rank;
                    }
                }
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
            return "0";
        }

        /**
         * 获取当前被回复的人
         */
        private String getReplyTargetId(ShenquCommentMarshall comment) {
            // Same resolution as getAnswerRank but for key "1005", whose value is shown after the
            // reply prefix.
            Map<String, String> map = comment.extendInfo;
            String rank = "0";
            try {
                if (map != null && map.get("1005") != null) {
                    rank = map.get("1005");
                    if (rank != null) {
                        rank = rank.trim();
                    }
                    if (!"0".equals(rank)) {
                        return rank;
                    }
                }
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
            return "0";
        }
    }

    /**
     * Holds the video-description header: description, publish time, viewer count, like, share,
     * report and task controls, comment count, and the guess-word answer area.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View descLayout;
        public TextView descText;
        public TextView timeText;
        public TextView viewerNumText;
        public View expandPortrait;
        public View likeLayout;
        public ImageView likeButton;
        public TextView likeCountText;
        public CircleImageView reportButton;
        public RelativeLayout commitButton;
        public CircleImageView shareButton;
        public View divider;
        public View commentNumLayout;
        public TextView commentNumText;
        public TextView chatText;
        public RelativeLayout taskLayout;
        public TextView taskAwardText;
        public CircleImageView taskImage;
        public YYLinearLayout commentContainer;
        public YYLinearLayout answerResultContainer;
        public YYLinearLayout guessHeadContainer;
        public YYTextView viewAnswerText;
        public YYTextView answerTipsText;

        private HeaderViewHolder(View view) {
            super(view);
            this.descLayout = view.findViewById(R.id.desc_layout);
            this.descText = view.findViewById(R.id.desc);
            this.timeText = view.findViewById(R.id.tv_time);
            this.viewerNumText = view.findViewById(R.id.tv_viewer_num);
            this.expandPortrait = view.findViewById(R.id.expand_portrait);
            this.likeLayout = view.findViewById(R.id.like_layout);
            this.likeButton = view.findViewById(R.id.btn_like);
            this.likeCountText = view.findViewById(R.id.btn_like_num);
            // FontUtils may return null, in which case the like count keeps its layout typeface.
            Typeface typeFont = FontUtils.getTypeface(view.getContext(),
                    FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE);
            if (typeFont != null) {
                likeCountText.setTypeface(typeFont);
            }
            this.reportButton = view.findViewById(R.id.iv_report);
            reportButton.setDetachResetDrawableFlag(false);
            this.commitButton = view.findViewById(R.id.btn_commit);
            this.shareButton = view.findViewById(R.id.btn_share);
            shareButton.setDetachResetDrawableFlag(false);
            this.divider = view.findViewById(R.id.divider);
            this.commentNumLayout = view.findViewById(R.id.comment_num_layout);
            this.commentNumText = view.findViewById(R.id.comment_num);
            this.chatText = view.findViewById(R.id.chat_text);
            // These images and the like background are set again on every bindHeader.
            reportButton.setImageResource(R.drawable.btn_short_video_more_selector);
            shareButton.setImageResource(R.drawable.shortvideo_share_selector);
            likeLayout.setBackgroundResource(R.drawable.bg_tinyvidoe_like_corner);
            this.taskLayout = view.findViewById(R.id.task_layout);
            this.taskAwardText = view.findViewById(R.id.tv_task_award);
            this.taskImage = view.findViewById(R.id.img_task);
            taskImage.setDetachResetDrawableFlag(false);
            this.commentContainer = view.findViewById(R.id.llComment);
            this.answerResultContainer = view.findViewById(R.id.llAnswerResult);
            this.guessHeadContainer = view.findViewById(R.id.llHeadView);
            this.viewAnswerText = view.findViewById(R.id.tv_view_answer);
            this.answerTipsText = view.findViewById(R.id.tv_answer_tips);

            // Replaces the root's layout params with LinearLayout params that fill the parent's
            // width and wrap the content height.
            setFullWidth(view);
        }

        private void setFullWidth(View view) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        }

        /**
         * Pairs successive '#' characters into ranges. width holds the index of the opening '#',
         * and height holds one past the closing '#'. imageUrl holds the text between them. For
         * example, "a#bc#d" gives width 1, height 5 and "bc". An unpaired final '#' yields
         * nothing, and "##" yields an empty url.
         */
        private List<ItemMeta> parseTagRanges(String str) {
            List<ItemMeta>  list = new ArrayList<>();
            if (StringUtils.isEmpty(str)) {
                return list;
            }

            int strIndex = 0,sum = 0;
            ItemMeta tempMeta = null;
            for (int i = 0; i < str.length(); i++) {
                if (String.valueOf(str.charAt(i)).equals("#")) {
                    sum++;
                    if (sum == 1) {
                        tempMeta = new ItemMeta();
                        strIndex = i;
                        tempMeta.width = strIndex;
                    } else if(sum == 2 && tempMeta != null){
                        strIndex = i + 1;
                        tempMeta.height = strIndex;
                        tempMeta.imageUrl = str.substring(tempMeta.width + 1 , tempMeta.height - 1);
                        list.add(tempMeta);
                        sum = 0;
                    }
                }
            }
            return list;
        }

        /**
         * Returns null for empty input. Otherwise every #...# range with non-empty inner text gets
         * bold and clickable spans over the whole range, '#' signs included.
         */
        private SpannableString buildClickableText(final String str) {
            if (StringUtils.isEmpty(str)) {
                return null;
            }

            SpannableString spannable = new SpannableString(str);
            List<ItemMeta> list = parseTagRanges(str);
            if (list != null && list.size() > 0) {
                int length = list.size();
                for (int i = 0; i < length; i++){
                    final String url = list.get(i).imageUrl;
                    if (!StringUtils.isEmpty(url)) {

                        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
                        spannable.setSpan(bss, list.get(i).width, list.get(i).height, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // A click hands the inner text to onUrlClick. updateDrawState fixes the
                        // link color and removes the underline, so the range reads as bold body
                        // text.
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (listener != null) {
                                    listener.onUrlClick(url);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {//富文本的相关设置函数
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#1d1d1d"));//设置链接颜色
                                ds.setUnderlineText(false);                                  //去除超链接的下划线
                            }
                        }, list.get(i).width, list.get(i).height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //SPAN_EXCLUSIVE_EXCLUSIVE 前后都不包括
                    }
                }
            }
            return spannable;
        }

        /**
         * Fills the header from DetailState and does nothing when the state or its detailMarshall
         * is null. The label type stored in state.bufferedMs chooses between the guess-word answer
         * area and the plain comment area.
         */
        private void bindHeader(DetailState state, final Context context) {
            if (state != null) {
                // The expand control is shown exactly when state.isVisible is false.
                expandPortrait.setVisibility(state.isVisible ? View.GONE : View.VISIBLE);
                if (HostStateChecker.isHostState35()) {
                    taskLayout.setVisibility(View.GONE);
                }
                taskImage.setImageResource(R.drawable.bg_small_video_task_selector);
                reportButton.setImageResource(R.drawable.btn_short_video_more_selector);
                shareButton.setImageResource(R.drawable.shortvideo_share_selector);
                likeLayout.setBackgroundResource(R.drawable.bg_tinyvidoe_like_corner);

                if (state.detailMarshall != null) {
                    // The displayed like count lives in state.positionMs. It is seeded from the
                    // detail's like count only while it is 0, so a value already stored survives
                    // rebinding. For example, "128" with positionMs 0 shows 128.
                    if (state.positionMs == 0) {
                        state.positionMs = StringUtils.safeParseLong(state.detailMarshall.getLikeCount());
                    }
                    String descString;
                    if (BlankUtil.isBlank(state.detailMarshall.resdesc)) {
                        descString = state.detailMarshall.ownername + "分享的视频";
                    } else {
                        descString = state.detailMarshall.resdesc;
                    }

                    // Only text longer than 31 characters is cut, to its first 30 plus "..."; a
                    // 31-character text stays whole. The cut happens before tag parsing, so a
                    // #...# range split by it loses its closing '#' and gets no span.
                    if (descString != null && descString.length() > 31) {
                        descString = descString.substring(0, 30) + "...";
                    }
                    descText.setText(buildClickableText(descString));
                    // LinkMovementMethod is what delivers taps to the ClickableSpans built above.
                    descText.setMovementMethod(LinkMovementMethod.getInstance());

                    // The pressed like image needs both state.isBlocked and a logged-in user.
                    if (state.isBlocked && LoginUtil.isLogined()) {
                        likeButton.setImageResource(R.drawable.shot_btn_dianzan_pre);
                    } else {
                        likeButton.setImageResource(R.drawable.shot_btn_dianzan_nor);
                    }

                    long likeCount = state.positionMs;
                    likeCountText.setText(ShenquUtils.formatCount(likeCount).toString());

                    // INVISIBLE rather than GONE keeps the award text's space in the layout when
                    // it is hidden.
                    if (state.isMuted && LoginUtil.isLogined()) {
                        taskAwardText.setVisibility(View.VISIBLE);
                    } else {
                        taskAwardText.setVisibility(View.INVISIBLE);
                    }

                    // 时间 + 发布
                    long shareTime = 0;
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The detail time is multiplied by 1000 to turn seconds into the
                        // milliseconds used below.
                        shareTime = state.detailMarshall.time.longValue() * 1000L;
                    } catch (Throwable e) {
                        Logger.error(this, e);
                    }
                    // Minutes since publishing, measured against the device clock rather than
                    // serverTime, with a publish suffix added to the relative text.
                    int delta = (int) ((System.currentTimeMillis() - shareTime) / 60000);
                    String timeString = TimeFormatUtils.formatRelativeTime(delta, context) + "发布";
                    timeText.setText(timeString);


                    // Guess mode shows the viewer count with its own string and rebuilds the
                    // answer tips. While state.isReady is false it hides the comment area and
                    // shows the view-answer text; once it is true it shows comments and hides that
                    // text.
                    if (SmallVideoLabelType.Guess.getValue() == state.bufferedMs) {
                        //猜词视频评论区
                        viewerNumText.setText(state.detailMarshall.getWatchCount() +
                                SmallVideoCommentAdapter.this.context.getResources().getString(R.string.smallvideo_viewer_num));
                        //显示头像
                        guessHeadContainer.removeAllViews();
                        // The head container was just emptied, so rebinding does not duplicate
                        // heads. Each user in order gets one numbered head.
                        if (state.videoMode != null
                                && state.videoMode.users != null
                                && state.videoMode.users.size() > 0) {
                            //存在人猜中
                            List<GuessWordUser> guessWordUsers = state.videoMode.users;
                            for (int index = 0; index < guessWordUsers.size(); index++) {
                                GuessWordUser user = guessWordUsers.get(index);
                                addGuessHead(guessHeadContainer, user, index);
                            }
                            // The total answer count is parsed and formatted by
                            // ShenquUtils.formatCount before being placed in the tips template.
                            String tips = String.format(SmallVideoCommentAdapter.this.context.getResources().getString(R.string
                                    .small_video_guessword_tips), ShenquUtils.formatCount(StringUtils.safeParseLong(state.videoMode.totalAnswer)));
                            // With 5 or fewer answers, the first character of the formatted tips
                            // is removed.
                            if (StringUtils.safeParseInt(state.videoMode.totalAnswer) <= 5 && !StringUtils.isEmpty(tips)) {
                                //猜中人数不超过5时去掉首字符
                                tips = tips.substring(1, tips.length());
                            }
                            answerTipsText.setText(tips);
                        } else {
                            // When nobody answered correctly, the owner of the video and other
                            // viewers see different messages.
                            String answerTips;
                            if (isOwner(state.detailMarshall)) {
                                //答题完成，没人猜中
                                answerTips = SmallVideoCommentAdapter.this.context.getResources().getString(R.string.small_video_nobody_answer_correct_ower);
                            } else {
                                answerTips = SmallVideoCommentAdapter.this.context.getResources().getString(R.string.small_video_nobody_answer_correct);
                            }
                            answerTipsText.setText(answerTips);
                        }
                        //观看答案显示控制
                        if (!state.isReady) {
                            //正在答题
                            commentContainer.setVisibility(View.GONE);
                            answerResultContainer.setVisibility(View.VISIBLE);
                            viewAnswerText.setVisibility(View.VISIBLE);
                        } else {
                            //答题结束
                            commentContainer.setVisibility(View.VISIBLE);
                            answerResultContainer.setVisibility(View.VISIBLE);
                            viewAnswerText.setVisibility(View.GONE);
                        }
                    } else {
                        // Outside guess mode, the normal comment area is shown and the answer area
                        // is hidden.
                        viewerNumText.setText(state.detailMarshall.getWatchCount() +
                                SmallVideoCommentAdapter.this.context.getResources().getString(R.string.shortvideo_viewer_num));
                        //评论区
                        commentContainer.setVisibility(View.VISIBLE);
                        answerResultContainer.setVisibility(View.GONE);
                    }

                    // The comment count shown comes from state.durationMs, used as the format
                    // argument of the title string.
                    commentNumText.setText(SmallVideoCommentAdapter.this.context.getResources().getString(
                            R.string.small_commentary_title_string, state.durationMs));
                    // The answer label is chosen only when a videoMode exists, the video has a
                    // positive owner id that is not the current user, and the viewer has never
                    // answered correctly; otherwise the chat label is used.
                    boolean hasChat = (state.videoMode != null && state.detailMarshall != null)
                            && (state.detailMarshall.ownerId.longValue() > 0L)
                            && (LoginUtil.getUid() != state.detailMarshall.ownerId.longValue())
                            && !state.videoMode.everAnswerCorrect;
                    chatText.setText(hasChat ? SmallVideoCommentAdapter.this.context.getString(R.string.tiny_video_answer)
                            : SmallVideoCommentAdapter.this.context.getString(R.string.tiny_video_chat_0));

                    // Each header control reports to its own listener method: task layout to
                    // onNicknameClick, commit to onHeadClick, report to onFollowClick, share to
                    // onShareClick, and like to onLikeClick with the heart image.
                    taskLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onNicknameClick(v);
                            }
                        }
                    });

                    commitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onHeadClick(v);
                            }
                        }
                    });

                    reportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFollowClick(v);
                            }
                        }
                    });
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onShareClick(v);
                            }
                        }
                    });

                    likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onLikeClick(v, likeButton);
                            }
                        }
                    });

                    // Acts only on a double tap. For example, taps at 0 ms and 700 ms fire, but
                    // taps at 0 ms and 1500 ms make the second tap a new first tap.
                    viewAnswerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickCount += 1;
                            if (1 == clickCount) {
                                firstClickTime = System.currentTimeMillis();
                            } else if (2 == clickCount) {
                                secondClickTime = System.currentTimeMillis();
                                if (secondClickTime - firstClickTime < 1000) {//判断是否为双击事件
                                    // Without a network it shows a toast and resets the count, so
                                    // neither the statistic nor the listener call happens.
                                    if (!NetworkUtils.isNetworkAvailable(SmallVideoCommentAdapter.this.context)) {
                                        Toast.makeText(SmallVideoCommentAdapter.this.context, R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
                                        clickCount = 0;
                                        return;
                                    }
                                    FunVideoStatistic.reportSmallVideoEvent("0207",
                                            "0006", "" + SmallVideoController.getInstance().getResId());

                                    if (listener != null) {
                                        listener.onCommentClick(v);
                                    }
                                    clickCount = 0;
                                } else {
                                    // A late second tap becomes the first tap of a new pair.
                                    firstClickTime = secondClickTime;
                                    clickCount = 1;
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Compares the video owner's id with the logged-in uid and is false for null data.
         */
        private boolean isOwner(ShenquDetailMarshall data) {
            if (data != null) {
                return data.ownerId.longValue() == LoginUtil.getUid();
            }

            return false;
        }

        /**
         * Inflates one head, stores the user as its tag for the click handler, and shows the
         * zero-based index plus one, so the first user is numbered 1.
         */
        private void addGuessHead(YYLinearLayout container, GuessWordUser item, int index) {
            View view = inflater.inflate(R.layout.smallvideo_headview_item, null);
            view.setTag(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        try {
                            // The uid is read back from the view's tag and parsed, then passed to
                            // onReplyClick. The statistic is reported even when the tag is null,
                            // and any error is logged rather than thrown.
                            GuessWordUser guessWordUser = (GuessWordUser)v.getTag();
                            if (guessWordUser != null) {
                                listener.onReplyClick(v, StringUtils.safeParseLong(guessWordUser.getUid()));
                            }
                            FunVideoStatistic.reportSmallVideoEvent("0207",
                                    "0005", "" + SmallVideoController.getInstance().getResId());
                        } catch (Throwable throwable) {
                            Logger.error(TAG, throwable);
                        }
                    }
                }
            });
            container.addView(view);
            CircleImageView headIcon = view.findViewById(R.id.icon_head);
            headIcon.setDetachResetDrawableFlag(false);
            YYTextView indexText = view.findViewById(R.id.tv_num);
            indexText.setText(String.valueOf(index + 1));
            FaceHelperFactory.loadFace(item.getLogo(), StringUtils.safeParseInt(item.getLogoIndex()),
                    FaceHelperFactory.FaceType.FriendFace, headIcon, ImageOptions.faceOptions(),
                    604111168);
        }
    }

    /**
     * Footer row whose layout is shown only when the footer state is selected.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {
        public YYLinearLayout bottomLayout;

        private BottomViewHolder(View view) {
            super(view);
            this.bottomLayout = view.findViewById(R.id.bottom_layout);

            setFullWidthParams(view);
        }

        /**
         * Full width and wrapped height, with centred gravity within a LinearLayout parent.
         */
        private void setFullWidthParams(View view) {
            LinearLayout.LayoutParams layoutParams;
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);
        }

        /**
         * A null footer state hides the layout just as an unselected one does.
         */
        private void bindBottom(FlagState state) {
            if (state != null && state.isSelected) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs a listener, an inflated header and a logged-in user. It looks up the header's like
     * image and passes it with the given image to onLikeStateChanged.
     */
    public void animateHeaderLike(ImageView imageView) {
        if (listener != null) {
            if (headerView != null && LoginUtil.isLogined()) {
                ImageView heartIcon = headerView.findViewById(R.id.btn_like);
                if (heartIcon != null) {
                    listener.onLikeStateChanged(heartIcon, imageView);
                }
            }
        }
    }

    /**
     * Returns 0 before the header is inflated; before measurement the measured height itself is 0.
     */
    public int getHeaderHeight() {
        return headerView != null ? headerView.getMeasuredHeight() : 0;
    }
}
