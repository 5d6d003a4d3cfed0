/*
 * Shows music store results as a list and lets the user download, preview and pick a track. Each
 * bind highlights the core's current search keyword in the name. A row tap plays a finished
 * download whose file still exists, and otherwise starts or cancels its download. The action
 * button stores the item's id as the video session's music id and returns the item as the screen's
 * result. updateItemState maps download state and play state onto the row's views. refreshItemView
 * lets outside code redraw one visible row, such as during download progress, without rebinding
 * the whole list. togglePlay keeps at most one item per id set playing in this list.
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

import com.zalsaza.common.MusicFileUtils;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.util.HighlightUtils;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreInfoAdapter extends BaseAdapter {

    private final String logTag = "MusicStoreInfoAdapter";
    private LayoutInflater inflater;
    private Context context;
    private List<MusicStoreInfoData> musicList;

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    public MusicStoreInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        musicList = new ArrayList<>();
    }

    /**
     * With shouldRefresh true the items replace the list; with false they are appended after the
     * current ones. A null or empty input is ignored, so a refresh with no results keeps the old
     * rows, and clearList is the way to empty the list.
     */
    public void updateList(boolean shouldRefresh, List<MusicStoreInfoData> musicInfoDataList){
        if (StringUtils.isEmpty(musicInfoDataList))
            return;
        if (shouldRefresh) {
            musicList.clear();
            musicList.addAll(musicInfoDataList);
        }else
            musicList.addAll(musicInfoDataList);
        notifyDataSetChanged();
    }

    /**
     * Skips the redraw when the list is already empty.
     */
    public void clearList(){
        if (StringUtils.isEmpty(musicList))
            return;
        musicList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<MusicStoreInfoData> getMusicList(){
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
        // The position doubles as the id, so ids change whenever updateList replaces or clearList
        // empties the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * Public, so a caller can bind a row directly, in the same way getView does.
     */
    public View bindView(int position, View convertView, ViewGroup parent){
        MusicStoreViewHolder viewHolder = null;
        // A recycled view without a holder tag is inflated again, so every returned view carries a
        // MusicStoreViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_musicstore_info, parent, false);

            viewHolder = new MusicStoreViewHolder();
            viewHolder.updateStateView = convertView.findViewById(R.id.updateState);
            viewHolder.musicName = (TextView) convertView.findViewById(R.id.music_name);
            viewHolder.singer = (TextView) convertView.findViewById(R.id.music_singer);
            viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.startDownLoad);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.musicPlay);
            viewHolder.musicAction = (TextView) convertView.findViewById(R.id.musicAction);
            viewHolder.progressBar = (RoundProgressbarWithProgress) convertView.findViewById(R.id.roundProgressbarWithProgress);
            viewHolder.rootView = convertView;
            convertView.setTag(viewHolder);
        } else viewHolder = (MusicStoreViewHolder) convertView.getTag();

        final MusicStoreInfoData data = musicList.get(position);
        // The keyword is read from the core on every bind, so rows show a new keyword only after
        // they are redrawn.
        viewHolder.musicName.setText(HighlightUtils.highlightKeyword(data.name, ICoreManagerBase.getCore(IMusicStoreCore.class).getSearchKeyword()));
        viewHolder.singer.setText(data.singer);
        // A final copy of the holder, so the row listener can pass it to toggleDownload.
        final MusicStoreViewHolder viewTag = viewHolder;
        convertView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                // A finished download plays only if its file is still on disk. Otherwise a tap
                // starts or cancels the download. The item's play state is handed to the core's
                // downloads only when toggleDownload reports that a download was just started.
                if (IMusicStoreClient.DownLoadState.FINISH == data.state) {
                    if (MusicFileUtils.exists(data.musicPath))
                        togglePlay(data);
                    else
                        ((BaseActivity) context).showToast("音乐文件不存在");
                } else {
                    if (toggleDownload(viewTag, data))
                        ICoreManagerBase.getCore(IMusicStoreCore.class).updateDownloadedPlayState(data);
                }
            }

            @Override
            protected void onRapidClick() {
            }
        });

        viewHolder.musicAction.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The core registered for IShenquCore is cast to ShortVideoCore, and the cast
                // throws if it is another type. The numeric id is stored as a string.
                ShortVideoCore core = ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class));
                core.getVideoSession().musicId = String.valueOf(data.id);
                // The play flag is false, matching what togglePlay passes when an item leaves
                // PLAY.
                ICoreManagerBase.getCore(IMusicStoreCore.class).playMusic("",false);
                Intent musicIntent = new Intent();
                musicIntent.putExtra("music_path", data);
                ((BaseActivity) context).setResult(Activity.RESULT_OK, musicIntent);
                ((BaseActivity) context).finish();
            }

            @Override
            protected void onRapidClick() {
            }
        });
        updateItemState(viewHolder, data);

        return convertView;
    }

    /**
     * Every branch sets each view's visibility, because a recycled row may still show the previous
     * item's layout. For example, state FINISH with playState PLAY gives icon level 1, a visible
     * action button and the play background. A DOWNLOADING item shows only the progress bar at
     * musicProgress. Any state other than DOWNLOADING or FINISH, and FINISH with a play state
     * other than NORMAL or PLAY, falls to the download button.
     */
    private void updateItemState(final MusicStoreViewHolder holder, MusicStoreInfoData data) {
        if (holder == null || data == null)
            return;
        if (data.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {//downloading.
            holder.downloadIcon.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.musicAction.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(data.musicProgress);
            holder.rootView.setBackgroundResource(R.drawable.bg_musicstore_item);
        } else if (IMusicStoreClient.DownLoadState.FINISH == data.state && IMusicStoreClient.PlayState.NORMAL == data.playState) {//playable.
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.getDrawable().setLevel(0);
            holder.musicAction.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            // Progress is reset to 0 so a recycled bar does not show an old value when it is next
            // made visible.
            holder.progressBar.setProgress(0);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.rootView.setBackgroundResource(R.drawable.bg_musicstore_item);
        } else if (IMusicStoreClient.DownLoadState.FINISH == data.state && IMusicStoreClient.PlayState.PLAY == data.playState) {//playing,but not downloading.
            holder.playIcon.getDrawable().setLevel(1);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.musicAction.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.setProgress(0);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.rootView.setBackgroundResource(R.color.musicstore_item_play_bg);
        } else {//show download button.
            holder.rootView.setBackgroundResource(R.drawable.bg_musicstore_item);
            holder.musicAction.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.setProgress(0);
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds a row's views so that rebinding does not repeat the findViewById lookups;
     * updateStateView is filled in but not read here.
     */
    private static class MusicStoreViewHolder {
        View updateStateView;
        View rootView;
        TextView musicName;
        TextView singer;
        ImageView downloadIcon;
        ImageView playIcon;
        TextView musicAction;
        RoundProgressbarWithProgress progressBar;
    }

    /**
     * PLAY becomes NORMAL, and any other state becomes PLAY. The new state goes to the core before
     * playback, then the other items are reset and the list is redrawn. The clients are notified
     * with false, where the cache adapter passes true.
     */
    private void togglePlay(MusicStoreInfoData data) {
        if (IMusicStoreClient.PlayState.PLAY == data.playState)
            data.playState = IMusicStoreClient.PlayState.NORMAL;
        else
            data.playState = IMusicStoreClient.PlayState.PLAY;
        ICoreManagerBase.getCore(IMusicStoreCore.class).updateDownloadedMusic(data);
        ICoreManagerBase.getCore(IMusicStoreCore.class).playMusic(data.musicPath, data.playState == IMusicStoreClient.PlayState.PLAY);
        ICoreManagerBase.getCore(IMusicStoreCore.class).updateLocalPlayState(data);
        resetOtherPlayStates(data);
        notifyDataSetChanged();
        // notify IMusicStoreClient observers by method name
        ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMuiscInfoState", new Object[]{false});
    }

    /**
     * Compares ids, not objects, so any item sharing data's id keeps its state, including data
     * itself. For example, with ids 1, 2 and 3 and item 2 tapped, items 1 and 3 become NORMAL.
     */
    private void resetOtherPlayStates(MusicStoreInfoData data) {
        for (MusicStoreInfoData infoData : musicList) {
            if (infoData.id != data.id)
                infoData.playState = IMusicStoreClient.PlayState.NORMAL;
        }
    }

    /**
     * Returns true only when this call starts a download. For example, a DOWNLOADING item at
     * progress 40 has its HTTP request, tagged with its id as a string, cancelled. It is then set
     * to NORMAL with progress 0 and passed to downloadMusic, and the call returns false. At
     * progress 0 no cancel is sent. The row is redrawn directly through the holder, without
     * notifyDataSetChanged.
     */
    public boolean toggleDownload(final MusicStoreViewHolder holder, final MusicStoreInfoData data) {
        boolean isDownloading;
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == data.state) {
            isDownloading = false;
            if (data.musicProgress > 0)
                RequestManager.getInstance().getHttpClient().cancel(String.valueOf(data.id));
            data.state = IMusicStoreClient.DownLoadState.NORMAL;
            data.musicProgress = 0;
            ICoreManagerBase.getCore(IMusicStoreCore.class).downloadMusic(data);
            updateItemState(holder, data);
        } else {
            isDownloading = true;
            data.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
            ICoreManagerBase.getCore(IMusicStoreCore.class).downloadMusic(data);
            updateItemState(holder, data);
        }
        return isDownloading;
    }

    /**
     * Views without a MusicStoreViewHolder tag, which were not bound by this adapter, are left
     * untouched. Only the state-dependent views are updated, not the name or the listeners.
     */
    public void refreshItemView(View convertView, MusicStoreInfoData data) {
        if (convertView == null || !(convertView.getTag() instanceof MusicStoreViewHolder))
            return;
        updateItemState((MusicStoreViewHolder) convertView.getTag(), data);
    }
}
