/*
 * Shows the locally cached music as a list of rows with each track's name and singer. Tapping a
 * row flips the item's play state, saves that state to the music store core, redraws the list and
 * starts or stops playback. Tapping a playing row's action button returns the item to the calling
 * screen under the "music_path" extra and finishes that screen. The context passed in must be a
 * BaseActivity, because both the toast-free finish path and setResult cast it. refreshItemView
 * turns each item's play state into the row's icon, action button and background.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;

import java.util.ArrayList;
import java.util.List;

public class MusicCacheAdapter extends BaseAdapter {

    private final String logTag = "MusicStoreLocalMusicAdapter";
    private LayoutInflater inflater;
    private Context context;
    private List<MusicStoreInfoData> musicList;

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    public MusicCacheAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        musicList = new ArrayList<>();
    }

    /**
     * A null or empty list is ignored, so the rows shown before stay as they were. Otherwise the
     * items are copied into the adapter's own list, and the caller's list object is not kept.
     */
    public void setMusicList(List<MusicStoreInfoData> musicList) {
        if (StringUtils.isEmpty(musicList))
            return;
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it are not redrawn until
     * notifyDataSetChanged is called.
     */
    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    public MusicStoreInfoData getItemData(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once setMusicList replaces the
        // contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicCacheViewHolder viewHolder = null;
        // A recycled view with no holder tag is inflated again, so every view returned here
        // carries a MusicCacheViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_musiccache_info, parent, false);

            viewHolder = new MusicCacheViewHolder();
            viewHolder.musicAction = (TextView) convertView.findViewById(R.id.musicAction);
            viewHolder.musicName = (TextView) convertView.findViewById(R.id.music_name);
            viewHolder.singer = (TextView) convertView.findViewById(R.id.music_singer);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.musicPlay);
            viewHolder.rootView =  convertView;
            convertView.setTag(viewHolder);
        } else viewHolder = (MusicCacheViewHolder) convertView.getTag();

        final MusicStoreInfoData data = musicList.get(position);
        // Listeners are set again on every bind. Because views are recycled, a reused row must act
        // on the item it shows now, not the one it showed before.
        convertView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                togglePlay(data);
            }

            @Override
            protected void onRapidClick() {
            }
        });

        viewHolder.musicAction.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The play flag is false here, the same value togglePlay passes when an item
                // leaves PLAY.
                ICoreManagerBase.getCore(IMusicStoreCore.class).playMusic("", false);
                Intent musicIntent = new Intent();
                // The flag is set on the shared item before it goes into the intent, so the item
                // also keeps it in this adapter's list.
                data.isFromLocal = true;
                musicIntent.putExtra("music_path", data);
                ((BaseActivity) context).setResult(Activity.RESULT_OK, musicIntent);
                ((BaseActivity) context).finish();
            }

            @Override
            protected void onRapidClick() {
            }
        });

        viewHolder.musicName.setText(data.name);
        viewHolder.singer.setText(data.singer);

        refreshItemView(viewHolder, data);
        return convertView;
    }

    public static class MusicCacheViewHolder {
        View rootView;
        TextView musicName;
        TextView singer;
        TextView musicAction;
        ImageView playIcon;
    }

    /**
     * PLAY becomes NORMAL, and any other state becomes PLAY. For example, an item in NORMAL moves
     * to PLAY and then playMusic(musicPath, true) is called. The new state is saved to the core
     * before the redraw, and playback runs after it. Unlike the store adapter, other items' play
     * states are not reset here.
     */
    private void togglePlay(MusicStoreInfoData data) {
        if (IMusicStoreClient.PlayState.PLAY == data.playState)
            data.playState = IMusicStoreClient.PlayState.NORMAL;
        else
            data.playState = IMusicStoreClient.PlayState.PLAY;
        ICoreManagerBase.getCore(IMusicStoreCore.class).updateLocalPlayState(data);
        ICoreManagerBase.getCore(IMusicStoreCore.class).updateDownloadedMusic(data);
        notifyDataSetChanged();
        ICoreManagerBase.getCore(IMusicStoreCore.class).playMusic(data.musicPath, data.playState == IMusicStoreClient.PlayState.PLAY);

        // notify IMusicStoreClient observers by method name
        ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMuiscInfoState", new Object[]{true});
    }

    /**
     * The play icon's drawable level is 1 when playing and 0 otherwise. Only in PLAY do the action
     * button and the highlighted background show.
     */
    public void refreshItemView(MusicCacheViewHolder holder, MusicStoreInfoData data) {
        if (data.playState == IMusicStoreClient.PlayState.PLAY) {
            holder.playIcon.getDrawable().setLevel(1);
            holder.musicAction.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundResource(R.color.musicstore_item_play_bg);
        } else {
            holder.playIcon.getDrawable().setLevel(0);
            holder.musicAction.setVisibility(View.GONE);
            holder.rootView.setBackgroundResource(R.drawable.bg_musicstore_item);
        }
    }
}
