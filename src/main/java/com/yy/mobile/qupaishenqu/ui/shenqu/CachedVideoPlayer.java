/*
 * Wraps a VideoPlayer so that network URLs play from a locally cached copy when the shared video
 * cache manager has one, and so that player events feed that cache before reaching an optional
 * downstream listener. playUrl picks the cached path or the URL and sets the source type to match.
 * Events are handled only after setNextListener has received a non-null listener. release drops
 * the cache for an HTTP source before destroying the player.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.IVideoCacheManager;

public class CachedVideoPlayer implements PlayerEventListener {

    private VideoPlayer player;
    private IVideoCacheManager.VideoCacheEntry cacheEntry;
    private PlayerEventListener nextListener;

    public CachedVideoPlayer(Context context, Bundle options, SurfaceView renderView){
        player = VideoPlayer.Factory.create(context, options, renderView);
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {
        if (event!=null) {
            switch (event.type) {
                case 6:
                    cacheCurrentUrl();
                    break;
                case 10:
                    cacheVideoData(event);
                    break;
                default:
                    break;
            }
            if (nextListener!=null) {
                nextListener.onPlayerEvent(event);
            }
        }
    }

    private void cacheVideoData(PlayerEvent event) {
        // A negative offset or a missing chunk is dropped; otherwise the chunk is stored at that
        // offset, keyed by the player's current data source.
        long pos = event.extras.getLong("pos");
        byte[] data = event.extras.getByteArray("data");
        if (pos>=0 && data!=null) {
            ShortVideoCore shenquCore = (ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class);
            shenquCore.getVideoCacheManager().saveCache(player.getDataSource(), pos, data.length, data);
        }
    }

    private void cacheCurrentUrl() {
        // Removes the stored cache for the current HTTP source and forgets cacheEntry, so the next
        // playUrl call looks the entry up again.
        if (player.getDataSource().startsWith("http")) {
            ShortVideoCore shenquCore = (ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class);
            shenquCore.getVideoCacheManager().deleteCache(player.getDataSource());
            cacheEntry = null;
        }
    }

    public void release() {
        if (player.getDataSource().startsWith("http")) {
            ShortVideoCore shenquCore = (ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class);
            shenquCore.getVideoCacheManager().deleteCache(player.getDataSource());
        }
        player.destroy();
    }

    public void setNextListener(PlayerEventListener nextListener) {
        this.nextListener = nextListener;
        // This object is registered with the player only while a downstream listener exists, so
        // cache events are processed only then; null detaches the player's listener entirely.
        if (nextListener==null) {
            player.setEventListener(null);
        }
        else {
            player.setEventListener(this);
        }
    }

    public void play(String media) {
        playUrl(media,false);
    }

    public void playUrl(String media, boolean reset) {
        String playUrl = media;
        // The remembered entry is reused only when its URL equals the requested media; replaying
        // the same URL skips the lookup, while a different URL triggers a new one.
        if (cacheEntry==null || !TextUtils.equals(cacheEntry.getUrl(), media)) {
            cacheEntry = findCacheEntry(media);
        }
        if (cacheEntry!=null) {
            // On a cache hit the cached path is loaded instead of the URL, so the prefix check
            // below then selects the local-file source type.
            playUrl = cacheEntry.getCachePath();
        }

        // 2: network source, 0: local file
        if (playUrl.startsWith("http")) {
            player.setSourceType(2);
        } else {
            player.setSourceType(0);
        }

        if (!Logger.isProduction()) {
            Logger.verbose(this, "playUrl media = " + media + ", playUrl = " + playUrl);
        }

        player.load(playUrl, reset);
    }

    private IVideoCacheManager.VideoCacheEntry findCacheEntry(String url) {
        if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
            ShortVideoCore shenquCore = (ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class);
            return shenquCore.getVideoCacheManager().getCacheEntry(url);
        }
        return null;
    }
}
