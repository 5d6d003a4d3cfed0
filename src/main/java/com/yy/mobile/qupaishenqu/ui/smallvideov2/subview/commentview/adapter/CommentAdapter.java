/*
 * Binds a list of ShenquCommentMarshall comments to RecyclerView rows and forwards taps to a
 * CommentActionListener. The adapter owns its own list: setComments replaces it, addComments
 * appends entries not already present, and removeComment and updateLikeState edit one entry by id.
 * Each of these changes ends with notifyDataSetChanged. Each row's bind reads extendInfo to
 * separate answer rows from ordinary comments. Answer rows show a congratulation line without user
 * info, likes or item clicks. Ordinary comments show a nickname, emoticon-rendered text with an
 * optional reply prefix, a like counter and an identity badge.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.ui.navigation.TimeFormatUtils;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.shenqu.ShenquCommentMarshall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder>{

    private Context context;
    /**
     * Passed to every bind as the reference time: formatTime subtracts a comment's parsed creation
     * time in milliseconds from it to get the minutes shown.
     */
    private long videoId;
    /**
     * Adapter-owned list; the setters copy entries in rather than keeping the caller's list.
     */
    private List<ShenquCommentMarshall> comments;
    private CommentActionListener listener;

    public CommentAdapter(Context context,CommentActionListener listener) {
        this.context = context;
        this.listener = listener;
        comments = new ArrayList<>();
    }

    public void clearComments() {
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; unlike addComments it does not skip an empty input, so an empty
     * list clears the rows.
     */
    public void setComments(long videoId, List<ShenquCommentMarshall> comments) {
        this.videoId = videoId;
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }


    /**
     * An empty input returns before videoId changes. Duplicates are found with List.contains, so
     * they depend on ShenquCommentMarshall.equals, and each new entry is checked against the whole
     * list.
     */
    public void addComments(long videoId,List<ShenquCommentMarshall> comments) {
        if(CollectionUtils.isEmpty(comments)){
            return;
        }
        this.videoId = videoId;
        for (ShenquCommentMarshall comment : comments) {
            if(!this.comments.contains(comment)){
                this.comments.add(comment);
            }
        }
        notifyDataSetChanged();
    }


    public void removeComment(long commentId) {
        Logger.info("CommentAdapter", "deleteComment commentId:%d", commentId);
        if (CollectionUtils.isEmpty(comments)) return;

        // Only the first comment with the id is removed; the loop breaks right after remove, so
        // the shifted indices are never visited.
        for (int i=0; i<comments.size(); i++) {
            ShenquCommentMarshall comment = comments.get(i);
            if (comment.getCommentId() == commentId) {
                comments.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Changes the like state locally: extendInfo "islike" becomes "1" or "0" and likeCount moves
     * by one, so a count of 4 becomes 5 on like and 3 on unlike.
     */
    public void updateLikeState(long commentId, boolean isLike) {
        Logger.info("CommentAdapter", "changeLikeState commentId:%d, like:%b", commentId, isLike);
        if (CollectionUtils.isEmpty(comments)) return;

        for (int i=0; i<comments.size(); i++) {
            ShenquCommentMarshall comment = comments.get(i);
            if (comment.getCommentId() == commentId) {
                comment.extendInfo.put("islike", isLike ? "1":"0");
                comment.likeCount = isLike ? Uint64.toUInt(comment.likeCount.longValue() + 1L) : Uint64.toUInt(comment.likeCount.longValue() - 1L);
                comments.set(i, comment);
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Returns null for an out-of-range index; bind returns early on null and leaves the row
     * unchanged.
     */
    public ShenquCommentMarshall getComment(int index) {
        return index >= 0 && index < comments.size() ? comments.get(index) : null;
    }

    /**
     * The view type is ignored; every row uses the same item layout.
     */
    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.small_video_item_layout, parent, false);
        return new CommentViewHolder(view);
    }

    public void bindCommentViewHolder(CommentViewHolder holder, int pos) {
        ShenquCommentMarshall comment = getComment(pos);
        holder.bind(context, videoId, comment);
    }

    /**
     * Caches the row's views once; bind resets visibilities and listeners on both branches because
     * holders are recycled across answer and ordinary comments.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView nicknameView;
        private CircleImageView iconView;
        private RecycleImageView authIconView;
        private TextView contentView;
        private TextView dateView;
        private RelativeLayout likeLayout;
        private TextView likeCountView;
        private ImageView likeIconView;
        private YYRelativeLayout itemLayout;
        private YYRelativeLayout headLayout;
        private YYRelativeLayout userInfoLayout;

        public CommentViewHolder(View view) {
            super(view);
            nicknameView = (TextView)view.findViewById(R.id.nickname);
            iconView = (CircleImageView)view.findViewById(R.id.icon_head);
            authIconView = (RecycleImageView)view.findViewById(R.id.img_auth_v_big);
            contentView = (TextView)view.findViewById(R.id.comment);
            dateView = (TextView)view.findViewById(R.id.date);
            likeLayout = (RelativeLayout)view.findViewById(R.id.rl_comment_like);
            likeCountView = (TextView)view.findViewById(R.id.tv_comment_like_count);
            likeIconView = (ImageView)view.findViewById(R.id.img_comment_like_icon);
            itemLayout = (YYRelativeLayout)view.findViewById(R.id.rl_item);
            headLayout = (YYRelativeLayout)view.findViewById(R.id.rl_head);
            userInfoLayout = (YYRelativeLayout)view.findViewById(R.id.rl_user_info);
            iconView.setDetachResetDrawableFlag(false);
        }

        /**
         * A comment counts as an answer when getAnswerIndex returns anything other than "0"; that
         * flag drives the user-info, text, listener and like sections below.
         */
        public void bind(Context context, long videoId, final ShenquCommentMarshall comment) {
            if (comment == null) return;

            String date = formatTime(context, videoId, comment.cdate);
            dateView.setText(date);
            final String answerIndex = getAnswerIndex(comment);
            boolean isAnswer = !"0".equals(answerIndex);
            if (isAnswer) {
                userInfoLayout.setVisibility(View.GONE);
            } else {
                userInfoLayout.setVisibility(View.VISIBLE);
                nicknameView.setText(comment.userName);
            }

            String content = formatContent(context, comment.comContent);
            if (BlankUtil.isBlank(content)) {
                contentView.setText("");
            } else {
                if (isAnswer) {
                    // Answer rows use the comment text only for the blank check and show the
                    // user's name in bold with the answer index, so index "3" reads 第3位答对 after
                    // the name.
                    final String str = "恭喜 <b>“" + comment.userName + "”</b> 第" + answerIndex + "位答对";
                    contentView.setText(Html.fromHtml(str));
                    headLayout.setBackgroundResource(R.drawable.small_vedio_answer_correct_bg);
                    itemLayout.setBackgroundResource(R.color.small_vedio_comment_list_item_bg);
                } else {
                    List<RichTextManager.Feature> features = new ArrayList<>();
                    features.add(RichTextManager.Feature.EMOTICON);
                    String replyindex = getReplyIndex(comment);
                    // A non-"0" reply index prefixes the text, so index "2" and text "hi" render
                    // as "回复 2: hi"; both branches render only emoticons as rich text.
                    if(!"0".equals(replyindex)){
                        content = "回复 "+replyindex+ ": "+content;
                        contentView.setText(RichTextManager.getInstance().getSpannable(context, content, features));
                    }else {
                        contentView.setText(RichTextManager.getInstance().getSpannable(context, content, features));
                    }
                    headLayout.setBackgroundResource(0);
                    itemLayout.setBackgroundResource(R.drawable.selector_smallvideo_comment_item);
                }
            }

            if (isAnswer) {
                // Listeners are cleared so a recycled holder that showed an ordinary comment does
                // not fire for an answer row.
                itemLayout.setOnClickListener(null);
                itemLayout.setOnLongClickListener(null);
            } else {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(comment);
                        }
                    }
                });
                itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) listener.onItemLongClick(v, comment);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }

            //=== update head
            if (comment.logo_url.compareTo("http://s1.host.example/guild/header/10001.jpg") == 0){
                // When logo_url equals the fixed default header URL, null is passed in place of
                // the URL, leaving loadFace only logo_index and the fallback drawable.
                FaceHelperFactory.loadFace(null, StringUtils.safeParseInt(comment.logo_index), FaceHelperFactory.FaceType.FriendFace, iconView, ImageOptions.avatarOptions(), R.drawable.pic_avatar_default_150_bg);
            }else {
                FaceHelperFactory.loadFace(comment.logo_url, StringUtils.safeParseInt(comment.logo_index), FaceHelperFactory.FaceType.FriendFace, iconView, ImageOptions.avatarOptions(), R.drawable.pic_avatar_default_150_bg);
            }

            // A blank or missing "identity" entry counts as 0. Values 1 and 2 pick different
            // badges. The badge is hidden for any other value, and whenever
            // HostStateChecker.isHostState35() is true.
            int identity = BlankUtil.isBlank(comment.extendInfo.get("identity")) ? 0 : StringUtils.safeParseInt(comment.extendInfo.get("identity"));
            if (identity == 1 && !HostStateChecker.isHostState35()){
                authIconView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(R.drawable.icon_avatar_auth_big_verification_blue, authIconView, ImageOptions.badgeOptions());
            }
            else if (identity == 2 && !HostStateChecker.isHostState35()){
                authIconView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(R.drawable.icon_avatar_auth_big_verification_vip, authIconView, ImageOptions.badgeOptions());
            }
            else {
                authIconView.setVisibility(View.GONE);
            }

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAvatarClick(v, comment.getUid());
                }
            });
            //=== update likes
            if (isAnswer) {
                likeLayout.setVisibility(View.GONE);
                likeIconView.setVisibility(View.GONE);
                likeCountView.setVisibility(View.GONE);
            } else {
                likeLayout.setVisibility(View.VISIBLE);
                likeIconView.setVisibility(View.VISIBLE);
                // The count text appears only for positive counts; zero hides it and clears its
                // text.
                if (comment.likeCount.longValue() > 0L) {
                    likeCountView.setVisibility(View.VISIBLE);
                    setLikeCountFont(context, likeCountView);
                    likeCountView.setText(String.valueOf(comment.likeCount.longValue()));
                } else {
                    likeCountView.setVisibility(View.GONE);
                    likeCountView.setText("");
                }
                // Liked comments get an orange count background and the selected icon; others get
                // grey and the normal icon.
                likeCountView.setBackgroundColor(comment.isLike() ? 0xFFFF711A : 0xFFBBBBBB);
                likeIconView.setImageResource(comment.isLike() ? R.drawable.ico_good32_sel: R.drawable.ico_good32_nor);
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current like state is passed, not the toggled one; the row itself
                        // changes only when updateLikeState is called.
                        if (listener != null) listener.onLikeClick(v, comment.getCommentId(),comment.isLike());
                    }
                });
            }
        }

        /**
         * Removes newlines and the "{/u%" and "{/r%" markers, then substitutes a fixed placeholder
         * when nothing is left, so a comment made only of newlines still shows text.
         */
        private String formatContent(Context context, String content) {
            String target  =  content.replace("\n","");
            target =  target.replace("{/u%","");
            target =  target.replace("{/r%","");
            if (BlankUtil.isBlank(target)) {
                return "o(╯□╰)o";
            } else {
                return truncateContent(target, context);
            }
        }

        /**
         * The creation date is parsed as yyyy-MM-dd HH:mm:ss in the default time zone. A
         * difference of 5,400,000 ms gives 90 minutes, which TimeFormatUtils turns into relative
         * text. The cast to int happens only after dividing down to minutes.
         */
        private String formatTime(Context context, long vid, String cdate) {
            long createTime = 0;
            try {
                // On a parse failure createTime stays 0 and only an error is logged.
                createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cdate).getTime();
            } catch (Throwable t) {
                Logger.error(this, t);
            }
            int minutes = (int)((vid - createTime) /1000/60 );
            return TimeFormatUtils.formatRelativeTime(minutes, context);
        }

        /**
         * The typeface is created from assets on every bind that shows a count; on failure a
         * warning is logged and the previous typeface stays.
         */
        private void setLikeCountFont(Context context, TextView textView) {
            try {
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-BoldAlternate.otf");
                textView.setTypeface(font);
            } catch (Throwable t) {
                Logger.warn("CommentViewHolder", "[setFontTypeForPeople] throwable=" + t);
            }
        }

        /**
         * Returns the trimmed extendInfo value under "1005", so " 7 " yields "7". It returns "0"
         * when the map or entry is missing or the value is "0". Any exception is logged and also
         * yields "0".
         */
        private String getReplyIndex(ShenquCommentMarshall comment) {
            Map<String, String> extendInfo = comment.extendInfo;
            if (extendInfo == null) return "0";

            try {
                if ( extendInfo.get("1005") != null) {
                    String replyIndex = extendInfo.get("1005");
                    if (replyIndex != null) replyIndex = replyIndex.trim();
                    if (!"0".equals(replyIndex)){
                        return replyIndex;
                    }
                }
            } catch (Throwable t) {
                Logger.error("CommentViewHolder", t);
            }
            return "0";
        }

        /**
         * Same rule as getReplyIndex but for key "1004"; its result decides whether bind treats
         * the comment as an answer.
         */
        private String getAnswerIndex(ShenquCommentMarshall comment) {
            Map<String, String> extendInfo = comment.extendInfo;
            if (extendInfo == null) return "0";

            try {
                if ( extendInfo.get("1004") != null) {
                    String answerIndex = extendInfo.get("1004");
                    if (answerIndex != null) answerIndex = answerIndex.trim();
                    if (!"0".equals(answerIndex)){
                        return answerIndex;
                    }
                }
            } catch (Throwable t) {
                Logger.error("CommentViewHolder", t);
            }
            return "0";
        }

        /**
         * 截断过长的评论内容（20个字符）
         */
        private String truncateContent(String content, Context context) {
            // Text with emoticons is cut by EmoticonUtils.truncate with limits 20 and 1; plain
            // text over 20 characters keeps its first 20 plus "...", so 25 characters become 23.
            if(EmoticonUtils.containsEmoticon(content, context)){
                content = EmoticonUtils.truncate(content, 20, 1);
            }else {
                if (content.length() > 20) {
                    content = content.substring(0, 20)+"...";
                }
            }
            return content;
        }
    }

    /**
     * The count follows the comments list directly, which is why every mutator above ends with
     * notifyDataSetChanged.
     */
    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder viewHolder, int position) {
        bindCommentViewHolder(viewHolder, position);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
