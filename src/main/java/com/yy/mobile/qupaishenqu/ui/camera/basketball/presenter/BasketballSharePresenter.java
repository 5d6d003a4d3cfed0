/*
 * Presenter for the basketball result-sharing screen. It holds the current game entity and pushes
 * it to the attached view. Core events fill in the entity's missing fields: a screenshot path
 * becomes the cover of a single-player entity, and user lookups supply nicknames for a PK entity.
 * Each of these events re-publishes the entity through updateGameInfo. Sharing to Weibo builds a
 * ShareRequest with text, links and an image, while other platforms send only an image path.
 * Helpers can capture a view into a bitmap and write a bitmap to a JPEG file.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGamePkShareEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameShareEntity;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class BasketballSharePresenter extends BasePresenter<GameResourceContract.GameResourceView> implements GameResourceContract.GameResourcePresenter {

    private static final String TAG = "BasketballGameSharePresenter";
    /**
     * Content callback passed to both share routes; it only logs the platform name and returns
     * false.
     */
    BaseShareContentCustomizeCallback shareContentCallback = new BaseShareContentCustomizeCallback() {

        @Override
        public boolean onShare(BasePlatform plat, BasePlatform.ShareParams shareParams) {
            Logger.info(TAG, "[shareContentCustomizeCallback] platformName=" + plat.getName());
            return false;
        }
    };

    /**
     * Listener handed only to shareDirect, so results of the Weibo route through showShare never
     * reach these methods.
     */
    BasePlatformActionListener shareActionListener = new BasePlatformActionListener() {

        @Override
        public void onComplete(BasePlatform paramBasePlatform, int paramInt, HashMap<String, Object> paramHashMap) {
            Logger.info(TAG, "[onComplete] share ok");
            // Uses the context given to the constructor, so that context must still be usable when
            // the share completes.
            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(BasePlatform paramBasePlatform, int paramInt, Throwable paramThrowable) {
            Logger.errorWithThrowable(TAG, "[onError] share error=%s", paramThrowable);

        }

        @Override
        public void onCancel(BasePlatform paramBasePlatform, int paramInt) {
            Logger.info(TAG, "[onCancel] share cancel");

        }
    };
    /**
     * Last non-null entity passed to updateGameInfo; the core event handlers check its concrete
     * subtype and change its fields in place before re-publishing it.
     */
    BasketballBaseEntity gameInfo;
    private Context context;

    public BasketballSharePresenter(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the stored entity unchanged, but the view is still called with that
     * null argument, not with the stored field.
     */
    public void updateGameInfo(BasketballBaseEntity gameInfo) {
        if (gameInfo != null) {
            this.gameInfo = gameInfo;
        }
        // With no view set, only the field is updated and the view learns of the change on a later
        // call.
        if (view != null) {
            view.onResourceLoaded(gameInfo);
        }
    }

    @Override
    public void sharePic(String path, SharePlatform sharePlatform, int shareFrom) {
        try {
            // Weibo goes through the share UI with title, text, link and image; every other
            // platform gets a direct share of the image alone.
            if (sharePlatform == SharePlatform.Sina_Weibo) {
                ShareRequest shareRequest = new ShareRequest();
                shareRequest.context = context;
                shareRequest.title = "20秒就能玩，high起来!";
                shareRequest.text = "#欢乐篮球#用嘴投篮还能得这么高分？来呀来呀打败我呀~";

                // The two link variants differ only in the edition parameter, 2 when the host
                // state check passes and 1 otherwise; shareFrom is appended as appsharefrom in
                // both.
                if (HostStateChecker.isHostState35()) {
                    shareRequest.titleUrl = "http://www.share.example/shenqu3g/sv_topic_201707_feat_mob/index.html?id=1502336459425405592&edition=2&appsharefrom=" + shareFrom;
                    shareRequest.url = "http://www.share.example/shenqu3g/sv_topic_201707_feat_mob/index.html?id=1502336459425405592&edition=2&appsharefrom=" + shareFrom;
                } else {
                    shareRequest.titleUrl = "http://www.share.example/shenqu3g/sv_topic_201707_feat_mob/index.html?id=1502336459425405592&edition=1&appsharefrom=" + shareFrom;
                    shareRequest.url = "http://www.share.example/shenqu3g/sv_topic_201707_feat_mob/index.html?id=1502336459425405592&edition=1&appsharefrom=" + shareFrom;
                }
                shareRequest.imagePath = path;
                shareRequest.showText = true;
                shareRequest.notificationIcon = 2130837704;
                shareRequest.plateform = sharePlatform;
                Logger.info(TAG, "[sharePic] Sina_Weibo request=" + shareRequest);
                ((ShareApi) CoreApiManager.getInstance().getApi(ShareApi.class)).showShare(context, shareRequest, shareContentCallback);
            } else {
                BasePlatform.ShareParams shareParams = new BasePlatform.ShareParams();
                shareParams.setImagePath(path);
                shareParams.setShareType(2);
                ((ShareApi) CoreApiManager.getInstance().getApi(ShareApi.class)).shareDirect(context, sharePlatform, shareParams, shareContentCallback, shareActionListener);
            }
        } catch (Throwable throwable) {
            // Any failure here, including one from the share API lookup, is logged and swallowed,
            // so the caller gets no signal.
            Logger.error(TAG, "[sharePic] share error! throwable = " + throwable);
        }
    }

    /**
     * Returns true once a JPEG at quality 100 has been written, flushed and closed with no
     * IOException, and only when external storage reports mounted. An existing file at filePath is
     * deleted first, even when storage then turns out to be unmounted.
     */
    @Override
    public boolean saveBitmapToSdCard(Bitmap bitmap, String filePath) {
        boolean saveResult = false;
        Logger.info(TAG, "[saveBitmapToSdCard]," + "filePath:" + filePath);
        File mediaFile = new File(filePath);
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
            if (sdCardExist) {
                FileOutputStream fos = new FileOutputStream(mediaFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                saveResult = true;
            } else {
                Logger.error(TAG, "[saveBitmapToSdCard] can not find sdcard!");
            }
        } catch (FileNotFoundException e) {
            Logger.logThrowable(TAG, e);
        } catch (IOException e) {
            Logger.logThrowable(TAG, e);
        }
        return saveResult;
    }

    /**
     * Returns a new bitmap copied from the view's drawing cache, or null when the view is null or
     * no cache could be built.
     */
    @Override
    public Bitmap getCacheBitmapFromView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            Logger.info(TAG, "[getCacheBitmapFromView]");
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap drawingCache = view.getDrawingCache();
            if (drawingCache != null) {
                bitmap = Bitmap.createBitmap(drawingCache);
                // The copy is taken before the cache is disabled, so the returned bitmap does not
                // depend on the cache that disabling releases.
                view.setDrawingCacheEnabled(false);
            } else {
                Logger.info(TAG, "[getCacheBitmapFromView] get cache bitmap from view error");
            }
        } else {
            Logger.info(TAG, "[getCacheBitmapFromView] view ==null ");
        }
        return bitmap;
    }

    /**
     * Camera core screenshot event: only a single-player share entity with a blank coverUrl takes
     * bitmapPath as its cover, so an existing cover is never overwritten; the path argument is not
     * used.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideoScreenShot(String path, String bitmapPath) {
        if (gameInfo instanceof BasketballGameShareEntity) {
            BasketballGameShareEntity gameInfo = (BasketballGameShareEntity) this.gameInfo;
            if (StringUtils.isBlank(gameInfo.coverUrl)) {
                gameInfo.coverUrl = bitmapPath;
                updateGameInfo(this.gameInfo);
            }
        }
    }

    /**
     * Only forwards the ids with the flag false; the nick fields are filled later, when the user
     * core raises onRequestBasicUserInfo.
     */
    @Override
    public void requestBasicUserInfo(List<Long> userIdList) {
        ((IUserCore) ICoreManagerBase.getCore(IUserCore.class)).requestBasicUserInfo(userIdList, false);
    }

    /**
     * Acts only when the stored entity is a PK share entity. Each returned user is matched against
     * uid and vs_uid, and reserve1 is preferred over nickName when it is not empty.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> userIdList, List<UserInfo> userInfoList, boolean success, CoreError error, String from) {
        if (!Logger.isLogLevelAboveDebug()) {
            // Both lists must be non-null here because size is read from each whenever debug
            // logging is enabled.
            Logger.debug(this, "onRequestBasicUserInfo userIdList = " + userIdList.size() + " userInfoList = " + userInfoList.size());
        }
        if (gameInfo instanceof BasketballGamePkShareEntity) {
            BasketballGamePkShareEntity gameInfo = (BasketballGamePkShareEntity) this.gameInfo;
            for (UserInfo info : userInfoList) {
                if (gameInfo.uid == info.userId) {
                    if (!CollectionUtils.isEmpty(info.reserve1)) { //获取用户的 nick
                        gameInfo.nick = info.reserve1;
                    } else {
                        gameInfo.nick = info.nickName;
                    }
                }
                if (gameInfo.vs_uid == info.userId) {
                    if (!CollectionUtils.isEmpty(info.reserve1)) {
                        gameInfo.vs_nick = info.reserve1;
                    } else {
                        gameInfo.vs_nick = info.nickName;
                    }
                }
                // For a self-match, say uid and vs_uid both 7, the two checks above have already
                // set both names; this block sets vs_nick again and copies it to nick, so both end
                // up equal.
                if (gameInfo.vs_uid == gameInfo.uid && gameInfo.vs_uid == info.userId) {
                    if (!CollectionUtils.isEmpty(info.reserve1)) {
                        gameInfo.vs_nick = info.reserve1;
                    } else {
                        gameInfo.vs_nick = info.nickName;
                    }
                    gameInfo.nick = gameInfo.vs_nick;
                }
            }
            // Re-published even when no returned user matched either id.
            updateGameInfo(gameInfo);
        }
    }


}
