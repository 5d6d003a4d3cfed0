/*
 * Backs a list of downloaded music items that works in two modes. In normal mode, tapping a row
 * toggles playback through IMusicStoreCore. In edit mode, rows show checkboxes for multi-selection
 * and deletion. Selection changes from both the row click and the checkbox reach the
 * MusicStateListener as two flags, any selected and all selected. Play and selection state live on
 * the MusicStoreInfoData items themselves, so the adapter changes those shared objects and then
 * redraws with notifyDataSetChanged. Tapping a playing row's action view hands the item back to
 * the hosting BaseActivity as its result and finishes it.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreCacheAdapter extends BaseAdapter {
    private final String logTag = "MusicStoreCacheAdapter";
    /**
     * Receives onSelectionChanged(anySelected, allSelected) after each selection change. It is
     * called without a null check, so it must be non-null once rows are clicked.
     */
    private IMusicStoreClient.MusicStateListener storeListener;
    /**
     * Used as the inflater source and, on an action click, cast to BaseActivity to set the result
     * and finish, so it must be a BaseActivity.
     */
    private Context context;
    /**
     * The adapter's own list of rows; setData clears and refills it rather than keeping the
     * caller's list.
     */
    private List<MusicStoreInfoData> dataList;
    private LayoutInflater inflater;
    /**
     * Read by getView and by the row click listener; change it through setEditMode so the rows are
     * redrawn.
     */
    public boolean editMode;
    /**
     * Last value passed to setAllSelected; per-item checkbox and row toggles do not update it.
     */
    public boolean allSelected;

    public MusicStoreCacheAdapter(Context ctx, IMusicStoreClient.MusicStateListener listener) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        dataList = new ArrayList<>();
        storeListener = listener;
    }

    /**
     * Replaces all rows with the given list's items and redraws; the list passed in must be
     * non-null, since addAll(null) throws.
     */
    public void setData(List<MusicStoreInfoData> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getMusicInfo(position);
    }

    public MusicStoreInfoData getMusicInfo(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row is reused only when it carries a ViewHolder tag; otherwise a fresh row is
        // inflated and its child views are looked up once.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            View view = inflater.inflate(R.layout.item_musiccache_info, parent, false);
            holder.checkBox = (CheckBox) view.findViewById(R.id.selected);
            holder.actionView = (TextView) view.findViewById(R.id.musicAction);
            holder.nameView = (TextView) view.findViewById(R.id.music_name);
            holder.singerView = (TextView) view.findViewById(R.id.music_singer);
            holder.playView = (ImageView) view.findViewById(R.id.musicPlay);
            holder.itemView = view;
            convertView = view;
        }
        final MusicStoreInfoData musicInfo = dataList.get(position);

        holder.nameView.setText(musicInfo.name);
        holder.singerView.setText(musicInfo.singer);

        // The tag is set before setChecked so that a listener still attached from an earlier
        // binding reads this row's item, not the previous one.
        holder.checkBox.setTag(musicInfo);
        holder.checkBox.setChecked(musicInfo.isSelected);
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);

        // Edit mode shows only the checkbox on the plain background. Normal mode shows the play
        // icon, and shows the action view and highlighted background only while the item is
        // playing.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.playView.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.drawable.bg_musicstore_item);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.playView.setVisibility(View.VISIBLE);
            if (IMusicStoreClient.PlayState.PLAY == musicInfo.playState) {
                holder.actionView.setVisibility(View.VISIBLE);
                // Level 1 selects the playing image of the play icon's drawable, and level 0 the
                // idle one.
                holder.playView.getDrawable().setLevel(1);
                holder.itemView.setBackgroundResource(R.color.musicstore_item_play_bg);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.playView.getDrawable().setLevel(0);
                holder.itemView.setBackgroundResource(R.drawable.bg_musicstore_item);
            }
        }

        // The listener captures this binding's musicInfo and holder, so it is replaced on every
        // bind.
        convertView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (editMode) {
                    musicInfo.isSelected = !musicInfo.isSelected;
                    holder.checkBox.setChecked(musicInfo.isSelected);
                    // Selecting an item means something is selected, so only the all-selected flag
                    // is computed. Deselecting means not all are selected, so only the
                    // any-selected flag is computed.
                    if (musicInfo.isSelected) {
                        storeListener.onSelectionChanged(true, isAllSelected());
                    } else {
                        storeListener.onSelectionChanged(isAnySelected(), false);
                    }
                } else {
                    togglePlayState(musicInfo);
                }
            }

            @Override
            protected void onRapidClick() {

            }
        });

        holder.actionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().musicId = String.valueOf(musicInfo.id);
                ICoreManagerBase.getCore(IMusicStoreCore.class).playMusic("", false);
                Intent intent = new Intent();
                intent.putExtra("music_path", musicInfo);
                ((BaseActivity) context).setResult(BaseActivity.RESULT_OK, intent);
                ((BaseActivity) context).finish();
            }

            @Override
            protected void onRapidClick() {

            }
        });

        return convertView;
    }

    /**
     * Flips between PLAY and NORMAL and persists the item. It starts playback of musicPath when
     * the item is now PLAY, or stops it otherwise. It then clears every other row's play state,
     * redraws, and tells clients to refresh with false.
     */
    private void togglePlayState(MusicStoreInfoData musicInfo) {
        if (IMusicStoreClient.PlayState.PLAY == musicInfo.playState) {
            musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
        } else {
            musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
        }
        ICoreManagerBase.getCore(IMusicStoreCore.class).updateDownloadedMusic(musicInfo);
        ICoreManagerBase.getCore(IMusicStoreCore.class).playMusic(musicInfo.musicPath, musicInfo.playState == IMusicStoreClient.PlayState.PLAY);
        ICoreManagerBase.getCore(IMusicStoreCore.class).updateLocalPlayState(musicInfo);
        resetOtherPlayStates(musicInfo);
        notifyDataSetChanged();

        ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMuiscInfoState", new Object[]{false});
    }

    // Only one item may be in the playing state at a time
    private void resetOtherPlayStates(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData item : dataList) {
            // Items are matched by id, so another row that shares this id keeps its play state.
            if (item.id != musicInfo.id) {
                item.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
    }

    public static class ViewHolder {
        CheckBox checkBox;
        TextView actionView;
        TextView nameView;
        TextView singerView;
        ImageView playView;
        View itemView;
    }

    /**
     * Returns the mode just set, after redrawing.
     */
    public boolean setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
        return this.editMode;
    }

    protected void setAllSelected(boolean allSelected) {
        // An empty list leaves both the items and the allSelected flag unchanged.
        if (StringUtils.isEmpty(dataList)) {
            return;
        }
        this.allSelected = allSelected;
        for (MusicStoreInfoData data : dataList) {
            data.isSelected = allSelected;
        }
        notifyDataSetChanged();
    }

    protected boolean isAllSelected() {
        if (StringUtils.isEmpty(dataList)) {
            // An empty list counts as all selected. With three items and one selected, this
            // returns false while isAnySelected returns true.
            return true;
        }
        for (MusicStoreInfoData data : dataList) {
            if (!data.isSelected) return false;
        }
        return true;
    }

    protected boolean isAnySelected() {
        if (StringUtils.isEmpty(dataList)) {
            // An empty list has nothing selected.
            return false;
        }
        for (MusicStoreInfoData data : dataList) {
            if (data.isSelected) return true;
        }
        return false;
    }

    /**
     * Resets and flags each selected item and removes its file. Then the rows are replaced by the
     * core's downloaded list, so the reset items stay visible only if the core still returns them.
     */
    protected void deleteSelected() {
        for (MusicStoreInfoData data : dataList) {
            if (data.isSelected) {
                data.musicProgress = 0;
                data.playState = IMusicStoreClient.PlayState.NORMAL;
                data.state = IMusicStoreClient.DownLoadState.NORMAL;
                data.isSelected = false;
                data.isDeleted = true;
                ICoreManagerBase.getCore(IMusicStoreCore.class).updateDownloadedMusic(data);
                BitmapUtils.deleteFile(data.musicPath);
            }
        }
        // The downloaded list is read after every update in the loop above, so it reflects them.
        setData(ICoreManagerBase.getCore(IMusicStoreCore.class).getDownloadedMusicList());
        notifyDataSetChanged();

        ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMuiscInfoState", new Object[]{false});
    }

    /**
     * Shared by all rows. It finds the item through the checkbox tag set in getView and reports
     * with the same any/all rule as the row click.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            MusicStoreInfoData musicInfo = (MusicStoreInfoData) compoundButton.getTag();
            musicInfo.isSelected = isChecked;
            if (musicInfo.isSelected) {
                storeListener.onSelectionChanged(true, isAllSelected());
            } else {
                storeListener.onSelectionChanged(isAnySelected(), false);
            }
        }
    };
}
