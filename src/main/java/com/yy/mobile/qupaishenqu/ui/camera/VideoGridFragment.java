/*
 * Shows the videos of one album as a four-column grid of square thumbnails with durations, and
 * hands the tapped video's path to the hosting CameraWorkFlowActivity. The album name arrives in
 * the arguments; onCreate uses it to read the album's list from IShenquVideoCore, and initGrid
 * copies that list into the adapter. Once a video is chosen, the local query task is stopped and
 * later scan notifications no longer update mIsEnd.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.TimeFormatUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.LocalMediaInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.IShenquCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoGridFragment extends BaseFragment {
    private View rootView;
    private SimpleTitleBar titleBar;
    private GridView gridView;
    private GridAdapter gridAdapter;

    private String albumName;
    /**
     * Taken from the core map once in onCreate; it stays null when no arguments were set.
     */
    private List<LocalMediaInfo> mediaList;

    /**
     * Set when a video is chosen; from then on onQueryLocalVideos ignores scan notifications.
     */
    private boolean mRequestStop = false;
    /**
     * The last scan-finished flag received before a video was chosen; it is only logged.
     */
    private boolean mIsEnd = false;

    public static synchronized VideoGridFragment newInstance(String albumName) {
        VideoGridFragment fragment = new VideoGridFragment();
        Bundle bundle = new Bundle();
        // The album name travels in the arguments bundle so that onCreate can read it, including
        // after the system recreates the fragment.
        bundle.putString("album_name", albumName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumName = bundle.getString("album_name");
            final IShenquVideoCore videoCore = (IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class);
            // Passes false, so this read never counts as a first load; the list is fetched once
            // here and is not refreshed by later scan notifications.
            mediaList = videoCore.getLocalMediaMap(false).get(albumName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Coming back from the back stack calls onCreateView again; reusing the stored root view
        // keeps the grid and its adapter instead of inflating anew.
        if (rootView != null) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_video_grid, container, false);
            initTitleBar();
            initGrid();
            return rootView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(this, "haoran-grid mRequestStop=" + mRequestStop +
                ",mIsEnd=" + mIsEnd);
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        // Falls back to a fixed title when no album name was given.
        titleBar.setTitlte(albumName == null ? "本地视频" : albumName);
        titleBar.setLeftImageBtn(
                R.drawable.back_title_bar_icon,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
    }

    private void initGrid() {
        gridView = (GridView) rootView.findViewById(R.id.album_grid);
        gridAdapter = new GridAdapter(getActivity());
        gridAdapter.setMedias(mediaList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeated taps are ignored so the editor is not opened twice.
                if (!ShenquCommonUtils.isRapidClick()) {
                    LocalMediaInfo info = (LocalMediaInfo) gridAdapter.getItem(position);
                    // The file is checked again at tap time because it may have been deleted since
                    // the list was built; a missing file gets a toast instead.
                    if (info != null && FileUtils2.isFileExisted(info.path)) {
                        openEditActivity(info.path);
                    } else {
                        Logger.error(this, "haoran LocalMediaInfo missed? info=" + info);
                        toast("视频不存在");
                    }
                }
            }
        });
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onQueryLocalVideos(boolean isEnd) {
        Logger.info(this, "haoran-grid isEnd=" + isEnd + ",mRequestStop=" + mRequestStop + ",mIsEnd=" + mIsEnd);
        if (!mRequestStop) {
            mIsEnd = isEnd;
        }
    }

    private void openEditActivity(String path) {
        Logger.info(this, "haoran-grid toEditActivity dir=" + new File(path).getParent());
        // Stops the scan before leaving, and the flag freezes mIsEnd at the last value reported
        // before the choice. The host activity must be a CameraWorkFlowActivity, since the result
        // is delivered through it.
        mRequestStop = true;
        ((IShenquCore) ICoreManagerBase.getCore(IShenquCore.class)).stopQueryTask();
        if (getActivity() != null) {
            ((CameraWorkFlowActivity) getActivity()).setWorkFlowCallback(FlowAction.of(2, path));
        }
    }

    class GridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<LocalMediaInfo> mediaList;
        /**
         * Starts as 3 dp and is converted to pixels in the constructor.
         */
        private int spacing = 3;
        private int itemSize;

        public GridAdapter(Context context) {
            this.context = context;
            mediaList = new ArrayList<>();
            inflater = LayoutInflater.from(context);
            spacing = (int) DensityUtils2.dipToPx(spacing, context);
            // Four columns share the screen width minus three gaps; e.g. a 1080 px screen with a 9
            // px gap gives (1080 − 27) / 4 = 263 px per item after integer division.
            itemSize = (DensityUtils2.getScreenWidth(context) - spacing * 3) / 4;
        }

        public void setMedias(List<LocalMediaInfo> list) {
            mediaList.clear();
            // Copies the entries into the adapter's own list, so later changes to the fragment's
            // list do not reach the grid without another call.
            mediaList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public Object getItem(int i) {
            return mediaList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Size is set only when a cell is inflated, since a recycled cell keeps it. The left
            // margin is set on every call because a recycled cell may land in another column; e.g.
            // position 4 starts the second row and gets no margin, while position 5 gets the gap.
            GridViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_video_grid_item, viewGroup, false);
                holder = new GridViewHolder();
                holder.thumbnail = (RecycleImageView) view.findViewById(R.id.video_thumbnail);
                holder.timeText = (TextView) view.findViewById(R.id.video_time);

                /** 处理尺寸的问题*/
                holder.thumbnail.getLayoutParams().width = itemSize;
                holder.thumbnail.getLayoutParams().height = itemSize;

                view.setTag(holder);
            } else {
                holder = (GridViewHolder) view.getTag();
            }

            //每行第一个不留左边距
            if (i % 4 == 0) {
                ((RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams()).leftMargin = 0;
            } else {
                ((RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams()).leftMargin = spacing;
            }

            LocalMediaInfo info = mediaList.get(i);
            if (info != null) {
                if (!StringUtils.isEmpty(info.path)) {
                    VideoThumbnailLoader.loadThumbnail(holder.thumbnail,
                            info.path,
                            ImageOptions.defaultOptions(),
                            0.75,
                            false,
                            R.drawable.record_thumb_loading);
                }
                // The time value is narrowed to int before formatDuration turns it into the label
                // text.
                holder.timeText.setText(TimeFormatUtils.formatDuration((int) info.time));
            }

            return view;
        }
    }

    public class GridViewHolder {
        RecycleImageView thumbnail;
        TextView timeText;
    }
}
