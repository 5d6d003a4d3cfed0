/*
 * Builds share requests for a short-video work or a topic page, hands them to the share component,
 * and follows the outcome so a visible share count can be refreshed. Each public entry point turns
 * a ShenquDetailMarshall into a ShenquShareInfo with buildShareInfo and overlays caller options
 * with fillShareInfo. It then passes the result to doShare, which assembles a ShareRequest with
 * per-platform text rules and listeners. On success, ShareActionListener stores a holder in
 * shareItemMap keyed by resource id, asks the core for the work page and posts a local count bump.
 * onAddShenquShare later writes the server count and drops the holder. topicTag and shareStyleCode
 * are fields shared by all shares and rewritten by each one.
 */
package com.yy.mobile.qupaishenqu.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.EventBus;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.ShareStatisticManager;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.rxEvent.ShareVideoTaskFinshEvent;
import com.yy.mobile.share.BaseCopyClickListener;
import com.yy.mobile.share.BaseCustomerLogo;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.OnekeyViewListener;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.mobilelive.ShareComponentConfig;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.UiHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.TaskDataWrapper;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.share.ShareInfo;
import com.garvato.core.share.ShareInfoModle;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquExtendkeys;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstance; it registers itself as a core client, and that
 * registration is what lets onAddShenquShare receive IShenquClient events.
 */
public class ShenquShareManager {
    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    private static ShenquShareManager instance;
    /**
     * Hashtag put in front of Weibo text when that text still equals the request text.
     * buildShareInfo sets it from ShareInfoModle, and fillShareInfo replaces it with the
     * basketball tag, so whichever runs last wins.
     */
    private String topicTag;
    /**
     * Keys are resource ids as decimal strings, and values hold the widgets waiting for the server
     * count. onComplete fills it, refreshShareCount reads it, and onAddShenquShare removes entries
     * on result 0.
     */
    private Map<String, ShareItemHolder> shareItemMap;
    /**
     * Two-digit code for the last chosen share target. The content callback, the update helpers
     * and the copy listener write it, and onComplete reads it for completion reports. The default
     * "00" is the same code the Weibo branch writes.
     */
    private String shareStyleCode = "00";
    /**
     * Lets the caller see the chosen platform and params; the content callback calls it before any
     * platform-specific text is applied.
     */
    public interface ShareCallback {
        void onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare);
    }

    private ShenquShareManager() {
        ICoreManagerBase.addClient(this);
        shareItemMap = new HashMap<>();
    }

    /**
     * Returns the single instance, creating it on first use.
     */
    public static ShenquShareManager getInstance() {
        if (instance == null) {
            instance = new ShenquShareManager();
        }
        return instance;
    }

    /**
     * Fresh options object for callers. Every field starts at its declared default, so an
     * untouched object skips the topic branch of fillShareInfo because topicId is empty.
     */
    public static ShareParams createExtendInfo() {
        return new ShareParams();
    }

    /**
     * 分享
     *
     * @param itemMarshall 作品信息
     * @param extendInfo   分享扩展信息
     */
    public void share(Context context, ShenquDetailMarshall itemMarshall, ShareParams extendInfo) {
        // Same path as shareWithLogos with no extra logos, so it also marks the share as a
        // small-video share and sends the 1101/0009 event.
        shareWithLogos(context, itemMarshall, extendInfo, null);
    }

    /**
     * Pairs a work with the widgets to update once the server reports the new share count;
     * onComplete builds it and keeps it in shareItemMap.
     */
    class ShareItemHolder {
        public ShenquDetailMarshall marshall;
        public TextView shareCountView;
        public BaseAdapter adapter;
    }

    /**
     * 分享
     *
     * @param itemMarshall 作品信息
     * @param extendInfo   分享扩展信息
     * @param logoList     logo list
     */
    public void shareWithLogos(final Context context, final ShenquDetailMarshall itemMarshall, ShareParams extendInfo,
                               List<BaseCustomerLogo> logoList) {

        // buildShareInfo runs first so that fillShareInfo can override its URL, text and image for
        // topic shares.
        final ShenquShareInfo shareInfo = buildShareInfo(itemMarshall);
        // isDuaipaiShare turns on the special title and text branches in doShare and in the
        // content callback; the other entry points leave it false.
        shareInfo.isDuaipaiShare = true;
        fillShareInfo(shareInfo, extendInfo);
        // The listener keeps the original marshall so that the label type, the moment info and the
        // count holder can be derived later.
        doShare(context, shareInfo, logoList,
                new ShareActionListener(itemMarshall, shareInfo, extendInfo));
        // Sent right after doShare returns, whether or not the share later completes, and even
        // when doShare returned early because no ShareApi was found.
        ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1101", "0009");
    }

    /**
     * 分享，成功后更新分享数控件
     *
     * @param itemMarshall 作品信息
     * @param shareCountTv shareCount Label
     */
    public void shareWithCountView(final Context context, final ShenquDetailMarshall itemMarshall, TextView shareCountTv) {
        // Delegates with a null adapter, so only the TextView is updated after a successful share.
        shareWithCountAndAdapter(context, itemMarshall, shareCountTv, null);
    }

    /**
     * 分享，成功后更新分享数控件并刷新列表
     *
     * @param itemMarshall 作品信息
     * @param shareCountTv shareCount Label
     * @param adapter      需要刷新的列表适配器
     */
    public void shareWithCountAndAdapter(final Context context, final ShenquDetailMarshall itemMarshall, TextView shareCountTv, BaseAdapter adapter) {
        // Builds its own ShareParams, so silent, platform, callback and topic options all stay at
        // their defaults on this path.
        ShareParams extendInfo = new ShareParams();
        extendInfo.shareCountView = shareCountTv;
        extendInfo.adapter = adapter;
        final ShenquShareInfo shareInfo = buildShareInfo(itemMarshall);
        // isShenquCommunity selects share style 12, both for the click report in doShare and for
        // shareType in ShareActionListener.
        shareInfo.isShenquCommunity = true;
        fillShareInfo(shareInfo, extendInfo);
        doShare(context, shareInfo, null,
                new ShareActionListener(itemMarshall, shareInfo, extendInfo));
    }

    /**
     * 简单分享
     *
     * @param itemMarshall 作品信息
     * @param extendInfo   分享扩展信息
     */
    public void shareDirect(final Context context, final ShenquDetailMarshall itemMarshall,
                            ShareParams extendInfo) {
        // Neither flag is set, so doShare falls to the title and content from buildShareInfo or
        // the topic overrides, plus per-platform handling.
        final ShenquShareInfo shareInfo = buildShareInfo(itemMarshall);
        fillShareInfo(shareInfo, extendInfo);
        doShare(context, shareInfo, null,
                new ShareActionListener(itemMarshall, shareInfo, extendInfo));
    }

    /**
     * Copies caller options onto the share info. A null info or params returns early and leaves
     * the values from buildShareInfo untouched.
     */
    private void fillShareInfo(ShenquShareInfo info, ShareParams shareParams) {
        if (info == null || shareParams == null) {
            return;
        }
        info.silent = shareParams.isSilent;
        info.guessErrorCount = shareParams.guessErrorCount;
        info.isGuessWord = shareParams.isGuessWord;
        info.isBasketball = shareParams.isBasketball;
        info.shareCallback = shareParams.shareCallback;
        info.platform = shareParams.platform;
        // Runs after buildShareInfo, so this tag replaces the one taken from ShareInfoModle.
        if (info.isBasketball) {
            topicTag = "#欢乐篮球#";
        }
        // 话题分享
        if (shareParams.topicId != null && shareParams.topicId.length() > 0) {
            info.imageUrl = shareParams.imageUrl;
            // Example: topicId "88" and shareFrom 4 with neither host state set give topicUrl with
            // {1} replaced by "88", followed by ".html?edition=1&appsharefrom=4".
            info.shareUrl = ServerUrls.topicUrl.replace("{1}", shareParams.topicId);
            info.shareUrl += ".html";
            // The edition value follows the host state: 35 gives 2, 108 gives 3, anything else
            // gives 1. buildShareInfo uses the same mapping for download URLs.
            if (HostStateChecker.isHostState35()) {
                info.shareUrl = info.shareUrl + "?edition=2&appsharefrom=" + shareParams.shareFrom;
            } else if (HostStateChecker.isHostState108()) {
                info.shareUrl = info.shareUrl + "?edition=3&appsharefrom=" + shareParams.shareFrom;
            } else {
                info.shareUrl = info.shareUrl + "?edition=1&appsharefrom=" + shareParams.shareFrom;
            }
            // With no introduction, the text is built from videoSum and peopleSum. Both are
            // strings inserted as given, so their empty defaults leave blanks in the sentence.
            if (StringUtils.isEmpty(shareParams.introduction)) {
                info.content = shareParams.videoSum + "个优质作品，有" + shareParams.peopleSum + "人在围观，" +
                        "等你哟";
            } else {
                info.content = shareParams.introduction;
            }
            info.title = shareParams.topicName;
        }
    }

    // 根据作品信息构建分享信息
    private ShenquShareInfo buildShareInfo(ShenquDetailMarshall itemMarshall) {
        // Always returns a non-null info. With a null marshall only showText and singleCopyUrl are
        // set, and the URL, text and image stay null.
        ShenquShareInfo shareInfo = new ShenquShareInfo();
        if (itemMarshall != null) {
            // resId and ownerId are unboxed here, so the marshall has to carry both values.
            shareInfo.resId = itemMarshall.resId.longValue();
            shareInfo.ownerId = itemMarshall.ownerId.longValue();
            // Resource type 2 shares a download page keyed by resId with an edition query. Every
            // other type shares a user page, with {1} set to ownerId and {2} to resId.
            if (ShenquUtils.getResourceType(shareInfo.resId) == 2) {
                shareInfo.shareUrl = ServerUrls.shareDownloadUrl.replace("{1}", String.valueOf(shareInfo.resId));
                if (HostStateChecker.isHostState35()) {
                    shareInfo.shareUrl += "?edition=2";
                } else if (HostStateChecker.isHostState108()) {
                    shareInfo.shareUrl += "?edition=3";
                } else {
                    shareInfo.shareUrl += "?edition=1";
                }
            } else {
                shareInfo.shareUrl = ServerUrls.shareUserUrl.replace("{1}", String.valueOf(shareInfo.ownerId));
                shareInfo.shareUrl = shareInfo.shareUrl.replace("{2}", String.valueOf(shareInfo.resId));
            }
            com.yy.mobile.util.log.Logger.info("ShenquShare", "ShenquShare" +
                    " ownerId == " + String.valueOf(shareInfo.ownerId) +
                    "resname = " + itemMarshall.resname +
                    " songname = " + itemMarshall.songname +
                    " mResId = " +
                    String.valueOf(shareInfo.resId)
                    + " url = " + shareInfo.shareUrl);
            // The owner name is capped at 12 characters: a 15-character name keeps its first 12,
            // and a null name becomes empty.
            String nickname = itemMarshall.ownername == null ? "" : itemMarshall.ownername;
            nickname = nickname.length() > 12 ? nickname.substring(0, 12) : nickname;
            shareInfo.nickname = nickname;
            // Video type 0x7F uses the description as the name with template kind 2; other types
            // use the song name with kind 1.
            if (itemMarshall.getVideoType() != 0x7F) {
                String name = itemMarshall.songname;
                // The second argument is 1 when the logged-in user is not the owner and 0 when
                // sharing one's own work, so the template text differs between the two. Each
                // branch also rewrites topicTag.
                if (LoginUtil.getUid() != shareInfo.ownerId) {
                    ShareInfo shareInfo2 = ShareInfoModle.getInstance().getShareInfo(1, 1, name, nickname);
                    topicTag = shareInfo2.topic;
                    shareInfo.content = shareInfo2.content;
                    shareInfo.title = shareInfo2.title;
                } else {
                    ShareInfo shareInfo2 = ShareInfoModle.getInstance().getShareInfo(1, 0, name, nickname);
                    topicTag = shareInfo2.topic;
                    shareInfo.content = shareInfo2.content;
                    shareInfo.title = shareInfo2.title;
                }
            } else {
                String name = itemMarshall.resdesc;
                if (LoginUtil.getUid() != itemMarshall.ownerId.longValue()) {
                    ShareInfo shareInfo2 = ShareInfoModle.getInstance().getShareInfo(2, 1, name, nickname);
                    topicTag = shareInfo2.topic;
                    shareInfo.content = shareInfo2.content;
                    shareInfo.title = shareInfo2.title;
                } else {
                    ShareInfo shareInfo2 = ShareInfoModle.getInstance().getShareInfo(2, 0, name, nickname);
                    topicTag = shareInfo2.topic;
                    shareInfo.content = shareInfo2.content;
                    shareInfo.title = shareInfo2.title;
                }
            }
            // snapshoturl is the first choice for the image; doShare falls back to
            // originalImageUrl when it is empty.
            shareInfo.imageUrl = itemMarshall.snapshoturl;
            shareInfo.originalImageUrl = itemMarshall.getOriginalSnapshotUrl();
        }
        // singleCopyUrl makes the copy action return the link instead of the text.
        shareInfo.showText = true;
        shareInfo.singleCopyUrl = true;
        return shareInfo;
    }

    /**
     * Local bump shown right after a share completes. It only touches the TextView and leaves the
     * marshall and adapter to onAddShenquShare.
     */
    private void refreshShareCount(long resId) {
        Logger.info("ShenquShare", "onAddShareCountByUI:resId=%d", resId);
        // A starting value of 1 covers an empty label, so a blank count shows 1 after the first
        // share.
        int shareCount = 1;
        // No holder exists when the share had no marshall, because onComplete only stores one in
        // that case.
        ShareItemHolder ssItem = shareItemMap.get(String.valueOf(resId));
        if (ssItem == null) {
            Logger.info("ShenquShare", "onAddShareCountByUI:ssItem null");
            return;
        }

        if (ssItem.shareCountView == null) {
            Logger.info("ShenquShare", "onAddShareCountByUI:shareCountTv " +
                    "null");
            return;
        } else {
            // 以“万”显示的分享数不再本地加一
            CharSequence oldcount = ssItem.shareCountView.getText();
            if (!TextUtils.isEmpty(oldcount)) {
                if (oldcount.toString().contains("万")) {
                    return;
                } else if (StringUtils.isNumeric(oldcount.toString())) {
                    shareCount = StringUtils.safeParseInt(oldcount
                            .toString()) + 1;
                } else if (ssItem.shareCountView.getTag() instanceof Integer) {
                    shareCount = (int) ssItem.shareCountView.getTag();
                }
            }
            String countStr = ShenquUtils.formatCount(shareCount);
            ssItem.shareCountView.setText(countStr);
            Logger.info("ShenquShare", "onAddShareCountByUI:mshareCountTv=" + countStr);
        }
    }

    /**
     * Core event delivered through the client registration made in the constructor. Only result 0
     * is acted on, and the info map is read for "resid" and "shareCount".
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onAddShenquShare(int result, Map<String, String> info, boolean hasMoreElement, boolean b1) {

        // resId arrives as a string and is used directly as the map key, which matches the
        // String.valueOf keys that onComplete writes.
        String resId = info.get("resid");
        String shareCount = info.get("shareCount");
        Logger.info("ShenquShare", "onAddShenquShare result=" + result + ",resId=" + resId + ",count=" + shareCount);
        if (result == 0) {
            ShareItemHolder holder = shareItemMap.get(resId);
            if (holder != null) {
                // A non-numeric count leaves the marshall and views untouched, but the holder is
                // still removed below.
                if (StringUtils.isNumeric(shareCount)) {
                    if (holder.marshall != null) {
                        holder.marshall.setShareCount(shareCount);
                    }
                    if (holder.shareCountView != null) {
                        String countStr = ShenquUtils.formatCount(StringUtils.safeParseInt
                                (shareCount));
                        holder.shareCountView.setText(countStr);
                    }

                    if (holder.adapter != null) {
                        holder.adapter.notifyDataSetChanged();
                    }
                }
                // Removal happens only on result 0 with a matching holder. Other results keep the
                // entry until a later successful event for the same id.
                shareItemMap.remove(resId);
            }

        }
    }

    /**
     * Builds one ShareRequest and opens the share sheet. When no ShareApi is registered it returns
     * without showing anything or calling the listener.
     */
    private void doShare(Context context, ShenquShareInfo shareInfo, List<BaseCustomerLogo> logoList,
                         ShareActionListener actionListener) {
        // 13 stays as the style when the share is not a community share and the resource type is
        // neither 1 nor 2.
        int style = 13;
        ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if (shareApi == null) {
            com.yy.mobile.util.log.Logger.error("share", "shareapi is null");
            return;
        }
        final ShareRequest request = new ShareRequest();
        request.context = context;
        request.titleUrl = shareInfo.shareUrl;
        request.url = shareInfo.shareUrl;
        // The text branches are tried in order and the first match wins. The content callback
        // repeats the same first three conditions, so its per-platform edits stay in step with
        // this choice.
        if (shareInfo.isDuaipaiShare && HostStateChecker.isHostState35() && getLabelTypeOf(actionListener) != SmallVideoLabelType.Guess.getValue() && !shareInfo.isBasketball) {
            request.title = "";
            request.text = shareInfo.nickname + "邀请你来看TA的精彩小视频，一起来玩。";
        } else if (shareInfo.isDuaipaiShare && getLabelTypeOf(actionListener) == SmallVideoLabelType.Guess.getValue() && shareInfo.guessErrorCount > 0) {
            request.title = "20秒就能玩，欢乐猜词high起来！";
            request.text = "这个小视频厉害了！我居然猜错了" + shareInfo.guessErrorCount + "次！快来帮我一起猜！";
        } else if (shareInfo.isDuaipaiShare && (getLabelTypeOf(actionListener) == SmallVideoLabelType.Guess.getValue() || shareInfo.isGuessWord)) {
            request.title = "20秒就能玩，欢乐猜词high起来！";
            request.text = "这个词好难猜，你尽管点开，猜对算我输！";
        } else if (shareInfo.isBasketball && shareInfo.resId > 0) {
            request.title = "用嘴投篮还能得这么高分？来呀来呀打败我呀~";
            if (HostStateChecker.isHostState35()) {
                request.text = "欢乐狼人杀，用嘴还能玩投篮！";
            } else if (HostStateChecker.isHostStateAnd()) {
                request.text = "YY小视频，可以用嘴玩游戏的小视频";
            } else {
                request.text = "YY小视频，可以用嘴玩游戏的小视频";
            }
        } else {
            request.title = shareInfo.title;
            request.text = shareInfo.content;
        }
        // Host states 35 and 108 use the normal tab; all others use the short-video tab.
        if (HostStateChecker.isHostState35() || HostStateChecker.isHostState108()) {
            request.shareTab = ShareRequest.ShareTab.NORMAL;
        } else {
            request.shareTab = ShareRequest.ShareTab.SHORTVIDEO; //小视频分享点
        }


        // Image preference is the snapshot URL, then the original snapshot URL; if both are empty,
        // a bitmap is decoded below.
        request.imageUrl = shareInfo.imageUrl;
        if (StringUtils.isEmpty(request.imageUrl)) {
            request.imageUrl = shareInfo.originalImageUrl;
        }
        request.showText = shareInfo.showText;
        request.silent = shareInfo.silent;
        request.plateform = shareInfo.platform;
        request.notificationIcon = 2130837704;
        // Same rule as ShareActionListener.shareType, so the click and completion reports carry
        // the same style number.
        if (shareInfo.isShenquCommunity) {
            style = 12;
        } else if (ShenquUtils.getResourceType(shareInfo.resId) == 1) {
            style = 13;
        } else if (ShenquUtils.getResourceType(shareInfo.resId) == 2) {
            style = 14;
        }
        // Copied into a final local so the anonymous listeners below can capture it.
        final int shareTypeFinal = style;
        // The copy action counts as style code 06 and share target 7, and reports 0013, before
        // returning the text to copy.
        request.copyClickListener = new BaseCopyClickListener() {
            @Override
            public String makeCopyText() {
                shareStyleCode = "06";
                ShareComponentConfig.reportShareClick(shareStyleCode, shareTypeFinal);
                VideoPlayStatistic.getInstance().setShareTarget(7);
                ShareStatisticManager.getInstance().reportStatistic("0013", ShenquUtils.getResourceType(shareInfo.resId) == 2, String.valueOf(shareInfo.resId));
                // buildShareInfo always sets singleCopyUrl, so on these paths the link is copied
                // rather than the text.
                return shareInfo.singleCopyUrl ? request.url : request.text;
            }
        };

        // Only cancel is reported, as 0014; outside taps do nothing.
        request.onekeyViewListener = new OnekeyViewListener() {

            @Override
            public void onCancelClick() {
                ShareStatisticManager.getInstance().reportStatistic("0014", ShenquUtils.getResourceType(shareInfo.resId) == 2, String.valueOf(shareInfo.resId));
            }

            @Override
            public void onOutsideClick() {

            }
        };
        // Users who are not logged in are sent to login with the prepared moment info. Logged-in
        // users get the 0012 report, share target 6 and the moment editor.
        request.shareMomentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentInfo momentInfo = new MomentInfo();
                momentInfo.shareTab = MomentInfo.ShareTab.SHORTVIDEO;
                momentInfo.icon = request.imageUrl;
                // Without a marshall, the moment info carries only the icon and the tab.
                if (actionListener != null && actionListener.marshall != null) {
                    momentInfo.name = actionListener.marshall.ownername;
                    momentInfo.shareTitle = momentInfo.name;
                    momentInfo.dpiStr = actionListener.marshall.extend.get(ShenquExtendkeys.ExtendUintKeys.DPI);
                    momentInfo.shareContent = actionListener.marshall.resdesc;
                    momentInfo.uid = actionListener.marshall.ownerId.longValue();
                    momentInfo.shareVideoUrl = actionListener.marshall.videoUrl;
                    momentInfo.shareResId = actionListener.marshall.resId.longValue();
                }
                if (!LoginUtil.isLogined()) {
                    NavigationUtils.openLogin(context, momentInfo);
                } else {
                    ShareStatisticManager.getInstance().reportStatistic("0012", ShenquUtils.getResourceType(shareInfo.resId) == 2, String.valueOf(shareInfo.resId));
                    VideoPlayStatistic.getInstance().setShareTarget(6);
                    NavigationUtils.openShareMoment(context, momentInfo);
                }
            }
        };
        // When request.imageUrl is still empty after both fallbacks, a bundled drawable is decoded
        // and used as the image data.
        if (CollectionUtils.isEmpty(request.imageUrl)) {
            request.imageData = BitmapFactory.decodeResource(context.getResources(), 2130837704);
        }
        // Called with the chosen platform and edits params in place before reporting; it returns
        // false in every case.
        BaseShareContentCustomizeCallback contentCallback = new BaseShareContentCustomizeCallback() {

            @Override
            public boolean onShare(BasePlatform platform, BasePlatform.ShareParams params) {
                // A null platform name becomes an empty string, so the equals checks below simply
                // fail to match instead of throwing.
                String platformName = platform.getName() == null ? "" : platform.getName();
                Logger.info("ShenquShare", "platformName=" + platformName);
                // The caller's callback sees params before the per-platform text is applied.
                if (shareInfo.shareCallback != null) {
                    shareInfo.shareCallback.onShare(platform, params);
                }
                if (shareInfo.isDuaipaiShare && HostStateChecker.isHostState35() && getLabelTypeOf(actionListener) != SmallVideoLabelType.Guess.getValue() && !shareInfo.isBasketball) {
                    updateWerewolfShare(platform, params, shareInfo.nickname,
                            shareInfo.shareUrl, shareApi);
                } else if (shareInfo.isDuaipaiShare && getLabelTypeOf(actionListener) == SmallVideoLabelType.Guess.getValue() && shareInfo.guessErrorCount > 0) {
                    updateGuessWordHelpText(platform, params, shareInfo.shareUrl,
                            shareInfo.guessErrorCount, shareApi);
                } else if (shareInfo.isDuaipaiShare && (getLabelTypeOf(actionListener) == SmallVideoLabelType.Guess.getValue()
                        || shareInfo.isGuessWord)) {
                    updateGuessWordShare(platform, params, shareInfo.nickname,
                            shareInfo.shareUrl, shareApi);
                } else if (platformName.equals(shareApi.getWechatMomentsName())) {
                    // For WeChat Moments the request text goes into the title, while the text
                    // field is left as the component set it.
                    params.setTitle(request.text);
                    shareStyleCode = "02";
                    VideoPlayStatistic.getInstance().setShareTarget(4);
                } else if (platformName.equals(shareApi.getSinaWeiboName())) {
                    // Weibo drops the title and adds topicTag only when the text still equals the
                    // request text. A text changed elsewhere gets no tag.
                    params.setTitle("");
                    String text = params.getText();
                    if (!StringUtils.isEmpty(text)) {
                        if (text.equals(request.text)) {
                            if (!StringUtils.isEmpty(topicTag)) {
                                params.setText(topicTag + params.getText());
                            } else {
                                params.setText(params.getText());
                            }
                        }
                    }
                    shareStyleCode = "00";
                    VideoPlayStatistic.getInstance().setShareTarget(1);
                } else if (platformName.equals(shareApi.getQZoneName())) {
                    params.setText(request.text); //QQ空间
                    params.setTitle(request.title);
                    shareStyleCode = "05";
                    VideoPlayStatistic.getInstance().setShareTarget(3);
                } else if (platformName.equals(shareApi.getQQName())) {
                    params.setText(request.text); //qq好友
                    params.setTitle(request.title);
                    shareStyleCode = "04";
                    VideoPlayStatistic.getInstance().setShareTarget(2);
                } else if (platformName.equals(shareApi.getWechatName())) {
                    params.setTitle(request.title);//微信好友文案
                    params.setText(request.text);//文案
                    shareStyleCode = "01";
                    VideoPlayStatistic.getInstance().setShareTarget(5);
                }
                // Reported for every platform, including names that none of the branches above
                // matched.
                ShareStatisticManager.getInstance().reportShare(platformName, shareApi, ShenquUtils.getResourceType(shareInfo.resId) == 2, String.valueOf(shareInfo.resId));
                ShareComponentConfig.reportShareClick(shareStyleCode, shareTypeFinal);
                return false;
            }
        };
        // Caller logos are appended to the request's existing list.
        if (logoList != null) {
            request.customerLogos.addAll(logoList);
        }
        com.yy.mobile.util.log.Logger.info("ShenquShare","[share] request=" + request);

        // actionListener later receives complete, error or cancel for this request.
        shareApi.showShare(context, request, contentCallback, actionListener);
    }

    /**
     * Label type of the shared work, or Ordinary when there is no listener or marshall; doShare
     * compares it with Guess.
     */
    private long getLabelTypeOf(ShareActionListener actionListener) {

        if (actionListener != null && actionListener.marshall != null) {
            return getMarshallLabelType(actionListener.marshall);
        } else {
            return SmallVideoLabelType.Ordinary.getValue();
        }

    }

    /**
     * Null-safe wrapper, so a missing marshall counts as an ordinary video.
     */
    private long getMarshallLabelType(ShenquDetailMarshall marshall) {
        if (marshall == null) {
            return SmallVideoLabelType.Ordinary.getValue();
        }
        return marshall.getVideoLabelType();
    }

    /**
     * Sets title and text per platform for the small-video share under host state 35, and records
     * the style code and share target. An unmatched platform keeps params unchanged.
     */
    private void updateWerewolfShare(BasePlatform platform, final BasePlatform.ShareParams params,
                                     String nickname, final String url, final ShareApi shareApi) {
        com.yy.mobile.util.log.Logger.info("ShenquShare","[updateWereWolfDuanPaiShare]");
        String platformName = platform.getName();
        // Weibo uses this tagged text on its own; QZone uses it followed by the share URL.
        String text = "#欢乐狼人杀#" + nickname + "邀请你来看TA的精彩小视频，一起来玩。";
        if (shareApi.getWechatName().equals(platformName)) {
            params.setTitle("与欢乐狼人杀的基友们来一场20秒的小视频大乱斗吧！");
            params.setText(nickname + "邀请你来看TA的精彩小视频，一起来玩。");
            shareStyleCode = "01";
            VideoPlayStatistic.getInstance().setShareTarget(5);
        } else if (shareApi.getWechatMomentsName().equals(platformName)) {
            params.setTitle(nickname + "邀请你来看TA的精彩小视频，一起来看可以玩的小视频。");
            params.setText(nickname + "邀请你来看TA的精彩小视频，一起来看可以玩的小视频。");
            shareStyleCode = "02";
            VideoPlayStatistic.getInstance().setShareTarget(4);
        } else if (shareApi.getSinaWeiboName().equals(platformName)) {
            params.setTitle("");
            params.setText(text);
            shareStyleCode = "00";
            VideoPlayStatistic.getInstance().setShareTarget(1);
        } else if (shareApi.getQZoneName().equals(platformName)) {
            params.setTitle("与欢乐狼人杀的基友们来一场20秒的小视频大乱斗吧！");
            params.setText(text + url);
            shareStyleCode = "05";
            VideoPlayStatistic.getInstance().setShareTarget(3);
        } else if (shareApi.getQQName().equals(platformName)) {
            params.setTitle("与欢乐狼人杀的基友们来一场20秒的小视频大乱斗吧！");
            params.setText(nickname + "邀请你来看TA的精彩小视频，一起来玩。");
            shareStyleCode = "04";
            VideoPlayStatistic.getInstance().setShareTarget(2);
        }
        com.yy.mobile.util.log.Logger.info("ShenquShare",
                "[updateWereWolfDuanPaiShare] onShareStyle=" + shareStyleCode
                        + ", title=" + params.getTitle() + ", text=" + params.getText() + ", url=" + params
                        .getUrl());
    }

    /**
     * Leaves title and text as they are and only records the style code and share target for the
     * chosen platform.
     */
    private void updateGuessWordShare(BasePlatform platform, final BasePlatform.ShareParams params, String nickname, final String url, final
    ShareApi shareApi) {
        com.yy.mobile.util.log.Logger.info("ShenquShare","[updateGuessWordDuanPaiShare]");
        String platformName = platform.getName();
        // Codes and targets match the ones in the content callback: WeChat 01/5, Moments 02/4,
        // Weibo 00/1, QZone 05/3, QQ 04/2.
        if (shareApi.getWechatName().equals(platformName)) {
            shareStyleCode = "01";
            VideoPlayStatistic.getInstance().setShareTarget(5);
        } else if (shareApi.getWechatMomentsName().equals(platformName)) {
            shareStyleCode = "02";
            VideoPlayStatistic.getInstance().setShareTarget(4);
        } else if (shareApi.getSinaWeiboName().equals(platformName)) {
            shareStyleCode = "00";
            VideoPlayStatistic.getInstance().setShareTarget(1);
        } else if (shareApi.getQZoneName().equals(platformName)) {
            shareStyleCode = "05";
            VideoPlayStatistic.getInstance().setShareTarget(3);
        } else if (shareApi.getQQName().equals(platformName)) {
            shareStyleCode = "04";
            VideoPlayStatistic.getInstance().setShareTarget(2);
        }
        com.yy.mobile.util.log.Logger.info("ShenquShare",
                "[updateWereWolfDuanPaiShare] onShareStyle=" + shareStyleCode
                        + ", title=" + params.getTitle() + ", text=" + params.getText() + ", url=" + params
                        .getUrl());
    }

    /**
     * Logs the error count and leaves params as they are.
     */
    private void updateGuessWordHelpText(BasePlatform platform, final BasePlatform
            .ShareParams params, String url, int errorCount, final ShareApi shareApi) {
        Logger.info("ShenquShare","[updateGuessWordAskHelpText] guessErrorCount=" + errorCount);
    }

    /**
     * Working data for one share: buildShareInfo builds it, fillShareInfo adjusts it, and doShare
     * and its listeners read it.
     */
    private class ShenquShareInfo {
        long resId;
        long ownerId;
        /**
         * Set only by shareWithLogos; it gates the special-text branches.
         */
        private boolean isDuaipaiShare;
        private boolean isShenquCommunity;
        String nickname;
        String title; //分享的文案
        String content; //分享的文案
        String shareUrl;
        String imageUrl;
        String originalImageUrl;
        boolean showText;
        boolean singleCopyUrl;
        boolean silent;
        /**
         * Copied from ShareParams.platform and passed on as request.plateform.
         */
        SharePlatform platform = null;
        int guessErrorCount;
        boolean isGuessWord;
        boolean isBasketball; //是否欢乐篮球分享

        /**
         * Taken from ShareParams and called in the content callback for every platform.
         */
        ShareCallback shareCallback;

        @Override
        public String toString() {
            return "ShenquShareInfo{" +
                    "nickname =" + nickname +
                    ", resId =" + resId +
                    ", title ='" + title + '\'' +
                    ", content ='" + content + '\'' +
                    ", shareUrl ='" + shareUrl + '\'' +
                    ", imageUrl ='" + imageUrl + '\'' +
                    ", isShowText =" + showText +
                    ", isSingleCopyUrl =" + singleCopyUrl +
                    ", isSlient =" + silent +
                    ", platform =" + platform +
                    ", isDuaipaiShare =" + isDuaipaiShare +
                    ", isShenquCommuniy =" + isShenquCommunity +
                    '}';
        }
    }


    /**
     * Receives the share outcome. The constructor copies the widgets and ids it needs, so later
     * changes to the ShareParams widgets do not reach it.
     */
    class ShareActionListener implements BasePlatformActionListener {

        private ShenquDetailMarshall marshall;
        private ShareParams extendInfo;
        private TextView shareCountView;
        private BaseAdapter adapter;
        /**
         * A nonzero value triggers the 0207/0011 report with the style code on completion.
         */
        private int guessErrorCount;
        private long resId = 0;
        private int shareType;
        private long ownerId;

        /**
         * Computes shareType with the same rules as the style in doShare; a null shareInfo leaves
         * it 0.
         */
        public ShareActionListener(ShenquDetailMarshall itemMarshall, ShenquShareInfo shareInfo, ShareParams extendInfo) {
            super();
            this.marshall = itemMarshall;
            this.extendInfo = extendInfo;
            if (extendInfo != null) {
                shareCountView = extendInfo.shareCountView;
                adapter = extendInfo.adapter;
                guessErrorCount = extendInfo.guessErrorCount;

            }
            if (marshall != null) {
                resId = marshall.resId.longValue();
                ownerId = marshall.ownerId.longValue();
            }
            if (shareInfo != null) {
                if (shareInfo.isShenquCommunity) {
                    shareType = 12;
                } else if (ShenquUtils.getResourceType(resId) == 1) {
                    shareType = 13;
                } else if (ShenquUtils.getResourceType(resId) == 2) {
                    shareType = 14;
                } else {
                    shareType = 13;
                }
            }
        }

        /**
         * On success it posts the task event when a task is active and stores the count holder. It
         * then requests the work page, reports per-platform stats, schedules the local bump and
         * reports completion with shareStyleCode.
         */
        @Override
        public void onComplete(BasePlatform platform, int action, HashMap<String, Object> res) {

            //分享完成
            if (TaskDataWrapper.hasActiveTask()) EventBus.getDefault().post(new
                    ShareVideoTaskFinshEvent(2002, resId));
            Logger.info("ShenquShare","ShenquShare_onComplete");
            String platformName = platform.getName() == null ? "" : platform.getName();
            // The holder is built every time but stored only when a marshall exists; otherwise
            // resId stays 0.
            ShareItemHolder holder = new ShareItemHolder();
            holder.marshall = marshall;
            holder.shareCountView = shareCountView;
            holder.adapter = adapter;
            if (marshall != null) {
                shareItemMap.put(String.valueOf(resId), holder);

            }
            // Called even without a marshall, in which case resId is 0.
            ICoreManagerBase.getCore(IShenquCore.class).reqShenquPage(resId);
            // 按分享平台统计
            ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
            // Per-platform completion events: QZone 0015, QQ 0014, Moments 0016, WeChat 0017,
            // Weibo 0018; other platforms send none.
            if (marshall != null && shareApi != null) {
                if (platformName.equals(shareApi.getQZoneName())) {
                    ShenquStatistics.reportEvent("0015", resId, ownerId);
                } else if (platformName.equals(shareApi.getQQName())) {
                    ShenquStatistics.reportEvent("0014", resId, ownerId);
                } else if (platformName.equals(shareApi.getWechatMomentsName())) {
                    ShenquStatistics.reportEvent("0016", resId, ownerId);
                } else if (platformName.equals(shareApi.getWechatName())) {
                    ShenquStatistics.reportEvent("0017", resId, ownerId);
                } else if (platformName.equals(shareApi.getSinaWeiboName())) {
                    ShenquStatistics.reportEvent("0018", resId, ownerId);
                }
            }

            if (!com.yy.mobile.util.log.Logger.isLogLevelAboveDebug()) {
                Logger.debug("ShenquShare","Share_Complete");
            }
            // refreshShareCount runs later through a UiHandler post, after the holder above is
            // already in the map.
            new UiHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshShareCount(resId);
                }
            });
            // Uses the style code last written by the content callback, a helper or the copy
            // listener, which is shared across shares.
            ShareComponentConfig.reportShareComplete(shareStyleCode, shareType);

            // The default topicName is "" rather than null, so this fires for any non-null
            // extendInfo unless a caller sets topicName to null.
            if (extendInfo != null && extendInfo.topicName != null) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1110", "0017");
            }
            if (guessErrorCount > 0) {
                Map<String, String> map = new HashMap<>();
                map.put("key1", shareStyleCode);
                map.put("key2", String.valueOf(resId));
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatisticWithProperties(LoginUtil.getUid(), "0207", "0011", map);
            }
        }

        /**
         * Errors are only logged; no holder is stored and no count changes.
         */
        @Override
        public void onError(BasePlatform platform, int action, Throwable th) {
            Logger.error("ShenquShare", "share mResId=%d,errorId=%s,error=%s", resId, action, th);
        }

        /**
         * Cancel only logs at debug level; the 0014 cancel report comes from the onekey view
         * listener in doShare.
         */
        @Override
        public void onCancel(BasePlatform platform, int action) {
            if (!com.yy.mobile.util.log.Logger.isLogLevelAboveDebug()) {
                Logger.debug("ShenquShare","cancel share");
            }
        }

    }

    /**
     * 分享的一些扩展信息，不需要时可以为null
     */
    public static class ShareParams {
        /**
         * Reaches request.plateform through fillShareInfo.
         */
        public SharePlatform platform = null;
        public boolean platformSelected; // set by a caller that picked the platform itself
        public TextView shareCountView; //分享成功后需要加一的分享数控件
        public BaseAdapter adapter;    //分享数更新后需要刷新的列表适配器
        /**
         * Passed to ShenquShareInfo and called from the content callback with the chosen platform.
         */
        public ShareCallback shareCallback;
        /**
         * Becomes request.silent.
         */
        public boolean isSilent;
        /**
         * Above zero, selects the help-request text for guess-labelled small-video shares and adds
         * the extra completion report.
         */
        public int guessErrorCount;
        public boolean isGuessWord;
        public boolean isBasketball;
        /**
         * Appended as appsharefrom to topic share URLs.
         */
        public int shareFrom;

        //话题名称
        public String topicName = "";

        //简介，为空时使用视频个数和围观人数拼接
        public String introduction = "";

        //视频个数
        public String videoSum = "";

        //围观人数
        public String peopleSum = "";

        //话题ID，用于拼接分享url
        public String topicId = "";

        //图片url
        public String imageUrl = "";

        @Override
        public String toString() {
            return "ShenquShareExtendInfo{" +
                    "mShareCountTv=" + shareCountView +
                    ", mBaseAdapter=" + adapter +
                    ", isSlient=" + isSilent +
                    ", platform=" + platform +
                    ", mTopicName='" + topicName + '\'' +
                    ", mIntroduction='" + introduction + '\'' +
                    ", mVideoSum='" + videoSum + '\'' +
                    ", mPeopleSum='" + peopleSum + '\'' +
                    ", mTopicId='" + topicId + '\'' +
                    ", mImageUrl='" + imageUrl + '\'' +
                    '}';
        }
    }
}
