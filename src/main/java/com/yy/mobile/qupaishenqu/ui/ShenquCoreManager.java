/*
 * Registers and then resolves the short-video feature cores through CoreFactory. initCores maps
 * each of eighteen core interfaces to an implementing class, and skips any interface that is
 * already registered, so a mapping made elsewhere is kept. loadCores then asks CoreFactory for
 * twelve of those interfaces by class and discards the results. Every interface loadCores requests
 * is one that initCores registers, so initCores has to run before loadCores. Both methods are
 * static and hold no state of their own; all mappings live in CoreFactory.
 */
package com.yy.mobile.qupaishenqu.ui;

import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.ShenquCoreImpl;
import com.yy.mobile.qupaishenqu.core.SmallVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballGameCoreImpl;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.camera.CameraCoreImpl;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.core.camera.music.MusicStoreCoreImpl;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialCoreImpl;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsCore;
import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectCore;
import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectCoreImpl;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardCore;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardCoreImpl;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCoreImpl;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.core.funvideo.FunVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.funvideo.FunVideoCore;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.core.like.LikeCoreImpl;
import com.yy.mobile.qupaishenqu.core.samecity.SameCityVideoCore;
import com.yy.mobile.qupaishenqu.core.samecity.SameCityVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.shenqu.VideoCacheEventListener;
import com.yy.mobile.qupaishenqu.core.shenqu.VideoBufferListener;
import com.yy.mobile.qupaishenqu.core.shenqu.ShenquGiftCore;
import com.yy.mobile.qupaishenqu.core.shenqu.SmallVideoAttentionCore;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.sketch.SimpleSketchCoreImpl;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCoreImpl;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.hottopic.HotTopicCoreImpl;
import com.yy.mobile.qupaishenqu.core.smallvideo.hottopic.HotTopicCore;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.CoreFactory;
import com.garvato.core.Sketch.ISimpleSketchCore;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.IShenquCore;

/**
 * Has only static methods and no fields, so callers need no instance.
 */
public class ShenquCoreManager {

    // registers each core implementation only if its interface is not registered yet
    public static void initCores(){
        // Logged once per call, before any registration, so a repeated call still shows in the log
        // even when every check below is skipped.
        MLog.info("[ShenquCoreManager]", "[init ShenquCoreManager]");

        // Because of this guard, a second call changes nothing: every interface is already
        // registered, so each branch is skipped.
        if (!CoreFactory.isRegistered(IShenquVideoCore.class)) {
            CoreFactory.registerCoreClass(IShenquVideoCore.class, CameraCoreImpl.class);
        }

        if (!CoreFactory.isRegistered(IShenquCore.class)) {
            CoreFactory.registerCoreClass(IShenquCore.class, ShenquCoreImpl.class);
        }

        // Listener interfaces are mapped to core classes too. VideoCacheEventListener is
        // registered with ShenquGiftCore, and further down VideoBufferListener is registered with
        // SmallVideoAttentionCore.
        if (!CoreFactory.isRegistered(VideoCacheEventListener.class)) {
            CoreFactory.registerCoreClass(VideoCacheEventListener.class, ShenquGiftCore.class);
        }

        if (!CoreFactory.isRegistered(IMusicStoreCore.class)) {
            CoreFactory.registerCoreClass(IMusicStoreCore.class, MusicStoreCoreImpl.class);
        }

        if(!CoreFactory.isRegistered(ExpressionCore.class)) {
            CoreFactory.registerCoreClass(ExpressionCore.class, ExpressionCoreImpl.class);
        }

        if(!CoreFactory.isRegistered(SketchCore.class)) {
            CoreFactory.registerCoreClass(SketchCore.class, SketchCoreImpl.class);
        }

        if(!CoreFactory.isRegistered(ISimpleSketchCore.class)) {
            CoreFactory.registerCoreClass(ISimpleSketchCore.class, SimpleSketchCoreImpl.class);
        }

        if(!CoreFactory.isRegistered(VideoBufferListener.class)) {
            CoreFactory.registerCoreClass(VideoBufferListener.class, SmallVideoAttentionCore.class);
        }
        if(!CoreFactory.isRegistered(LikeCore.class)) {
            CoreFactory.registerCoreClass(LikeCore.class, LikeCoreImpl.class);
        }

        // ShortVideoRecordCore is backed by SmallVideoCoreImpl, not by a class named after the
        // interface.
        if(!CoreFactory.isRegistered(ShortVideoRecordCore.class)) {
            CoreFactory.registerCoreClass(ShortVideoRecordCore.class, SmallVideoCoreImpl.class);
        }

        if(!CoreFactory.isRegistered(SameCityVideoCore.class)) {
            CoreFactory.registerCoreClass(SameCityVideoCore.class, SameCityVideoCoreImpl.class);
        }

        if(!CoreFactory.isRegistered(VideoEffectBoardCore.class)) {
            CoreFactory.registerCoreClass(VideoEffectBoardCore.class, VideoEffectBoardCoreImpl.class);
        }

        if (!CoreFactory.isRegistered(VideoSpecialEffectCore.class)) {
            CoreFactory.registerCoreClass(VideoSpecialEffectCore.class, VideoSpecialEffectCoreImpl.class);
        }

        if (!CoreFactory.isRegistered(FunVideoCore.class)) {
            CoreFactory.registerCoreClass(FunVideoCore.class, FunVideoCoreImpl.class);
        }

        // Only this branch logs, and only when the log level is not above debug; the tag text
        // plays no part in the registration.
        if (!CoreFactory.isRegistered(BasketballModel.class)) {
            CoreFactory.registerCoreClass(BasketballModel.class, BasketballGameCoreImpl.class);
             if (!MLog.isLogLevelAboveDebug()) MLog.debug("[ShenquCoreManager]", "IHappyBasketballCore");
        }

        if (!CoreFactory.isRegistered(ScriptMaterialsCore.class)) {
            CoreFactory.registerCoreClass(ScriptMaterialsCore.class, ScriptMaterialCoreImpl.class);
        }

        if (!CoreFactory.isRegistered(HotTopicCore.class)) {
            CoreFactory.registerCoreClass(HotTopicCore.class, HotTopicCoreImpl.class);
        }

        if (!CoreFactory.isRegistered(FavoriteVideoCore.class)) {
            CoreFactory.registerCoreClass(FavoriteVideoCore.class, FavoriteVideoCoreImpl.class);
        }
    }

    /**
     * Requests twelve of the eighteen registered interfaces. VideoCacheEventListener,
     * SameCityVideoCore, VideoSpecialEffectCore, FunVideoCore, HotTopicCore and FavoriteVideoCore
     * are registered but not requested here. The return values are dropped, so these calls matter
     * only for whatever getCore does when it is asked for a core.
     */
    public static void loadCores(){
        MLog.info("[ShenquCoreManager]", "[getCore ShenquCoreManager2]");
        CoreFactory.getCore(IShenquVideoCore.class);
        CoreFactory.getCore(IShenquCore.class);
        CoreFactory.getCore(LikeCore.class);
        CoreFactory.getCore(IMusicStoreCore.class);
        CoreFactory.getCore(VideoBufferListener.class);
        CoreFactory.getCore(ShortVideoRecordCore.class);
        CoreFactory.getCore(ExpressionCore.class);
        CoreFactory.getCore(SketchCore.class);
        CoreFactory.getCore(ISimpleSketchCore.class);
        CoreFactory.getCore(VideoEffectBoardCore.class);
        // The lookup key is the interface class passed to registerCoreClass, so BasketballModel
        // here must match the key used in initCores exactly.
        CoreFactory.getCore(BasketballModel.class);
        CoreFactory.getCore(ScriptMaterialsCore.class);
    }
}
