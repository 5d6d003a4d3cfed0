/*
 * Keeps a list of share-recommendation parameter maps from the ShenquCore query reply. Before each
 * share, it picks one map at random, copies its ra, rb, rc and rd values into ShareCore, calls
 * doShare and reports a statistic event. The single instance registers with CoreManager when
 * created, so it receives the asynchronous list reply. Until a successful reply has arrived the
 * list is empty, and shares leave ShareCore's existing values untouched.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;

import com.yy.mobile.qupaishenqu.ui.ShareCore;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidationUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreClient;
import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShortVideoDataShare implements ICoreClient {

    /**
     * Written only by onQueryShareRecommendList and read only by applyRandomShareParams.
     */
    private List<Map<String, String>> shareRecommends = new ArrayList<>();
    private static ShortVideoDataShare sInstance;

    /**
     * Lazy double-checked creation; the first call also registers the instance for core events
     * through the constructor.
     */
    public static ShortVideoDataShare getInstance() {
        if (sInstance == null) {
            synchronized (ShortVideoDataShare.class) {
                if (sInstance == null) {
                    sInstance = new ShortVideoDataShare();
                }
            }
        }
        return sInstance;
    }

    private ShortVideoDataShare() {
        // Without this registration the @CoreEvent callback below would never fill
        // shareRecommends.
        CoreManager.registerClient(this);
    }

    public void queryShareRecommendList() {
        // The result comes back later through onQueryShareRecommendList, not as a return value.
        CoreManager.getCore(ShenquCore.class).queryShareRecommendList();
    }

    public void share(Context context, ShenquDetailMarshall detailMarshall) {
        // A null detail shares nothing, changes no ShareCore values and reports no event.
        if (detailMarshall != null) {
            // Sets ShareCore's ra to rd values before doShare is called.
            applyRandomShareParams();
            ShareCore.getInstance().doShare(context, detailMarshall, null);
            // Same user id and event codes as the other two share methods, sent after doShare
            // returns.
            CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getLoginInfo().getUserId(), "1101", "0009");
        }
    }

    /**
     * 分享作品
     */
    public void shareExt(Context context, ShenquDetailMarshall detailMarshall, ShareCore.ShareExtend shareExtend) {
        if (detailMarshall != null) {
            applyRandomShareParams();
            ShareCore.getInstance().doShare(context, detailMarshall, shareExtend);
            CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getLoginInfo().getUserId(), "1101", "0009");
        }
    }

    /**
     * 分享求助
     */
    public void shareAskHelp(Context context, ShenquDetailMarshall detailMarshall, int askType) {
        if (detailMarshall != null) {
            applyRandomShareParams();
            // The ask type reaches ShareCore only through this newly created extend object.
            ShareCore.ShareExtend extend = ShareCore.createShareExtend();
            extend.askHelpType = askType;
            ShareCore.getInstance().doShare(context, detailMarshall, extend);
            CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getLoginInfo().getUserId(), "1101", "0009");
        }
    }

    private void applyRandomShareParams() {
        // With an empty list, ShareCore keeps whatever ra to rd values it already held.
        if (shareRecommends.size() > 0) {
            Random random = new Random(System.currentTimeMillis());
            // nextInt(size) yields 0 to size-1, so with 3 stored maps index 0, 1 or 2 is taken; a
            // missing key gives null to the matching setter.
            Map<String, String> params = shareRecommends.get(random.nextInt(shareRecommends.size()));
            String ra = params.get("ra");
            String rb = params.get("rb");
            String rc = params.get("rc");
            String rd = params.get("rd");
            Logger.debug(this, "ra=%s,rb=%s,rc=%s,rd=%s", ra, rb, rc, rd);
            ShareCore.getInstance().setRa(ra);
            ShareCore.getInstance().setRb(rb);
            ShareCore.getInstance().setRc(rc);
            ShareCore.getInstance().setRd(rd);
        }
    }

    @CoreEvent(IShenquClient.class)
    public void onQueryShareRecommendList(int result, List<Map<String, String>> content, Map<String, String> extendInfo) {
        Logger.debug(this, "onQueryShareRecommend-->result=" + result + ", content=" + content + ", extendInfo=" + extendInfo);
        // A non-zero result or empty content keeps the previous list; otherwise the list is
        // rebuilt.
        if (result == 0 && !ValidationUtils.isEmpty(content)) {
            shareRecommends.clear();
            for (Map<String, String> data : content) {
                String type = data.get("type");
                // Only entries whose type is "127" are kept, so if none match the list ends up
                // empty.
                if ("127".equals(type)) {
                    shareRecommends.add(data);
                }
            }
        }
    }
}
