/*
 * Declares the requests the UI makes of the short-video core: video details, lists, ranks,
 * comments, likes, barrage, topics, reports and anchor pages, plus a few calls that put a fragment
 * or a share link on screen. Every member except reqNewProductionList returns void, so a caller
 * has to take its result from IShenquClient events. Paging comes in two styles, page number with
 * page size and offset with count, and a caller has to pass whichever style the chosen method
 * declares.
 */
package com.garvato.core.shenqu;

import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;

import com.garvato.core.IBaseCore;

/**
 * The short-video data core: each req* method sends one request to the servers; the answer comes
 * back as an IShenquClient event of the same topic (e.g. reqShenquCommentList -> onQueryShenquCommentList).
 */
public interface IShenquCore extends IBaseCore {
    void reqShenquEntryInfo(long start);

    void reqShenquExtraInfo(long entId);

    void reqQueryShenquFavorCount(long uid);

    void reqShenquInfoByType(long entId);

    void reqShenquCategory(long categoryId, int nCurrentPage, int nPageSize);

    void reqShenquRecord(long eventId, long resId);

    void reqDetailPair(int nCurrentPage, int nPageSize);

    void reqCheckShenquMyFollow();

    void reqShenquDetailList(long resId);

    void reqShenquPage(long option);

    void reqShenquDraft(int index, int pageNo, int pageSize, String topic);

    void reqShenquTopicList(int index, int pageNo, String topic, int pageSize, int pageIndex);

    void reqShenquRankPage(int index, int pageNo);

    void reqShenquRankAll();

    void reqUserVideoCount(long uid);

    void reqProductionList(long uid, int pageNo, int pageSize);

    /**
     * Takes the same arguments as reqProductionList, but it is the only member here that returns
     * something, a String. This interface does not fix what that string holds, so read the
     * implementation before relying on it.
     */
    String reqNewProductionList(long uid, int pageNo, int pageSize);

    void reqActiveFollowerList(int pageNo, int pageSize);

    void reqUserLikedListAllRank(long uid, int pageNo, int pageSize);

    void reqUserLikeList(long uid, int pageNo, int pageSize);

    /**
     * Pages by offset and count, not by page number and page size.
     */
    void reqVideoMasterUserList(int offset, int count);

    void reqActiveFollowList(int nCurrentPage, int nPageSize);

    void reqQueryShenquHotRank(int nCurrentPage, int nPageSize);

    void reqQueryShenquLatestRank(int nCurrentPage, int nPageSize);

    /**
     * Has the same signature as reqShenquInfo, so a caller has to pick between them by name.
     */
    void reqQueryShenquInfo(long shenquId);

    void reqShenquByKey(String key);

    void reqShenquActivity(long timesamp, String song);

    void reqShenquFlag(int index, int pageSize);

    void reqShenquPair(int index, int pageSize);

    void reqShenquSave(long status, int pageIndex, int pageSize);

    void reqQueryShenquAllRank();

    void reqShenquOption();

    /**
     * Same single shenquId parameter as reqQueryShenquInfo.
     */
    void reqShenquInfo(long shenquId);

    /**
     * Takes no arguments, like reqShenquConfig2; the two differ only by name here.
     */
    void reqShenquConfig();

    void reqShenquList();

    void reqShenquLabel();

    void reqPairIdsAck(int index, int pageSize);

    void reqShenquTag();

    void reqShenquConfig2();

    void reqQueryShenquLeaderBoard();

    void reqQueryShenquLeaderBoardList(int status, int index, int pageSize);

    void reqShenquDiscoverList(int item, String title, int sortOrder, int pageNo, int pageSize);

    void reqShenquVideoRankList(int index, int pageSize);

    void reqQueryShenquActivityUrl(long timestamp);

    void reqActivityJson(String json);

    void reqQueryShenquPublishedList(long resId, int option, int index);

    /**
     * Despite the on prefix, this is a call into the core like the req methods, not an
     * IShenquClient event.
     */
    void onChangeSongAndInfo(long shenquId, String shortTitle);

    void reqAddShenquComment(long resId, long resType, int type, String comment, String shenquType, boolean isShare);

    void reqDelShenquComment(long comment, long resId, boolean status);

    void reqShenquCommentList(long resId, int nCurrentPage, int pageSize);

    void reqShenquCommentCount(long resId);

    /**
     * Differs from reqNewAnchorDetailPage only by the leading resId; both page by offset and
     * count.
     */
    void reqAnchorDetailPage(long resId, long anchorId, int offset, int count);

    void reqNewAnchorDetailPage(long anchorId, int offset, int count);

    void reqVideoTotalLikeCount(long resId, int typeId);

    void reqBarrageConfig();

    void reqAnchorComposition(long uid, int status, int version, String flags);

    void reqSameSongRank(long resId, long confType, String flags, int status, int version);

    /**
     * Keyed by a shenquId, while reqShenquBottomTanmu below is keyed by a seqId. The names are
     * close enough to swap by mistake.
     */
    void reqShenquTanmuBottom(long shenquId);

    void reqShenquBottomTanmu(long seqId);

    void reqShenquCommentAddLike(long resId, long commentId);

    void reqLatestHundredHot(int pageNo, int pageSize);

    void reqPAddShenquWatchTimePercent(long resId, int timePercent);

    /**
     * All five arguments are Strings, ids and times included, so callers format numbers as text
     * first.
     */
    void reqReportShenqu(final String resId, final String type, final String subType, String startTime, String endTime);

    void reqReportErrorlog();

    void reqVideoLikeIconStatus(long resid, int offset, int count);

    void reqMobileZanHistory(long resids, int page, int pageSize);

    /**
     * Same parameter list as reqTinyVideoGroupList, down to the trailing topic type int.
     */
    void reqTinyVideoTopic(String tagId, int pageNo, int pageSize, int topictype);

    void reqTinyVideoGroupList(String tagId, int pageNo, int pageSize, int topicType);

    void reqVideoGroupMember(String topicName);

    void reqVideoGroupFollow(String reason);

    void reqVideoGroupIsFollow(String reason, int typeId);

    void reqSquareList(String queryKey, int start, int offset);

    void reqMusicList(String queryKey, int start, int offset);

    void reqMyTopicGroupList(int flag, int page, int pageSize);

    void reqHotTopicGroupList(int start, int offset);

    void reqVideoPokerUserList(int needBigId);

    void reqVideoUserRole(long uid);

    void reqVideoAddFollow(long uid);

    void reqContractGroupList(long topicId, long longValue);

    void reqTopicAdminList(long topicId);

    void reqTopicImage(String topicName, long imageSize, String longValue, String bannerUrl, String topicIcon);

    void reqTopicReport(long topicId, String longValue, long year);

    void reqTopicSearch(String keyWord);

    void reqTopicManager(long topicId, long reason, int source);

    void reqShenquTagWorksCount(int id);

    void reqUgcAnchorCompositionsCount(long uid);

    void showShenquLink(String shareUrl);

    /** The anchor's works in the host's profile page: into container, "more" opens the full list. */
    void showAnchorShenquFragment(FragmentManager fragmentManager, LinearLayout containerId, long uid);

    /**
     * Takes the same arguments as showAnchorShenquFragment. The container is passed as the
     * LinearLayout itself, even though the parameter is named containerId.
     */
    void showAnchorShortVideoFragment(FragmentManager fragmentManager, LinearLayout containerId, long uid);

    void reqAnchorCanUseCamera();

    void stopQueryTask();

    void reqShenquFeedback(long timestamp);
}
