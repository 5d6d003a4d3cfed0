/*
 * Shows the music already kept on the device. It fills the list at view creation from the core's
 * getLocalMusicList, then shows a loading status until onRequestLocalMusicList delivers a list,
 * hides the status and shows a tip if the list is empty. When the tab is not visible, a
 * state-refresh event resets every item's play state.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.List;

/**
 * <p/>
 * MusicStore Local Music Fragment
 */

public class MusicStoreLocalMusic extends BaseLinkFragment {


    private final String TAG = "MusicStoreLocalMusic";

    public static MusicStoreLocalMusic newInstance() {
        return new MusicStoreLocalMusic();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View rootView;
    /**
     * Kept only so that refreshMuiscInfoState can tell whether this tab is on screen.
     */
    private boolean isVisibleToUser;

    private ListView listView;
    private MusicCacheAdapter localAdapter;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musicstore_localmusic, container, false);
        initViews(rootView);
        return rootView;
    }

    void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.local_muisc_list);
        localAdapter = new MusicCacheAdapter(getContext());
        listView.setAdapter(localAdapter);

        //get from Music Store List
        localAdapter.setMusicList(ICoreManagerBase.getCore(IMusicStoreCore.class).getLocalMusicList());

        // The status is shown on the given root view; hideStatus in onRequestLocalMusicList is
        // what clears it.
        showLoading(rootView);
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void onRequestLocalMusicList(List<MusicStoreInfoData> musicInfos) {
        hideStatus();
        // The adapter exists only after onCreateView, and the event may arrive earlier.
        if (localAdapter != null)
            localAdapter.setMusicList(musicInfos);

        // The empty tip is chosen from the adapter's count after the new list has been set.
        if (localAdapter.getCount() == 0) {
            //Force use rootView
            showNoData(rootView, 0, R.string.music_local_tips);
        }
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void refreshMuiscInfoState(boolean isLocal) {
        Logger.info(TAG, "jdoe-musicstore refreshMuiscInfoState isLocal = %b, visibleToUser = %b", isLocal, isVisibleToUser);

        // Play states are reset only while this tab is hidden, so playback shown on the visible
        // tab is left alone; the isLocal flag is logged but not checked.
        if (!isVisibleToUser && localAdapter != null) {
            List<MusicStoreInfoData> datas = localAdapter.getMusicList();
            for (MusicStoreInfoData data : datas) {
                data.playState = IMusicStoreClient.PlayState.NORMAL;
            }
            localAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button calls the core's getLocalMusicList again.
                ICoreManagerBase.getCore(IMusicStoreCore.class).getLocalMusicList();
            }
        };
    }
}
