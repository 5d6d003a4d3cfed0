/*
 * Shows the device's local videos grouped into albums, one list row per album with its first
 * video's thumbnail, its name and its video count, and opens VideoGridFragment for a tapped album.
 * onCreateView reads the current album map from IShenquVideoCore right away. onQueryLocalVideos
 * reads the map again each time the core reports scanning progress, so the list fills in while the
 * scan runs. Both paths go through buildAlbumItems, which drops videos whose files no longer exist
 * and albums left empty. The title-bar progress indicator stays up until the scan is reported
 * finished or, on a later view creation, no export is pending.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidationUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.LocalMediaInfo;
import com.garvato.core.camera.IShenquVideoCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoAlbumFragment extends BaseFragment {
    private View rootView;
    private SimpleTitleBar titleBar;
    private ListView albumList;
    private ProgressBar progressBar;
    /**
     * Created in initAlbumList, so it is null until onCreateView has run; onQueryLocalVideos
     * checks for that before updating.
     */
    public AlbumAdapter albumAdapter;

    /**
     * Passed to getLocalMediaMap and set to false at the end of the first onCreateView, so every
     * later read, including those in onQueryLocalVideos, passes false.
     */
    private boolean isFirstLoad = true;

    public static synchronized VideoAlbumFragment newInstance() {
        return new VideoAlbumFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_album, container, false);
        initTitleBar();
        initAlbumList();

        // With no albums yet, the indicator is shown and the list stays empty until
        // onQueryLocalVideos delivers results.
        final IShenquVideoCore videoCore = (IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class);
        Map<String, List<LocalMediaInfo>> results = videoCore.getLocalMediaMap(isFirstLoad);
        Logger.info(this, "haoran-localAlbum results=" + results.size());
        if (CollectionUtils.isEmpty(results)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The indicator is hidden only when both conditions hold: on the first load it stays
            // up even if albums exist, because the scan may still add more.
            if (!videoCore.hasPendingExport() && !isFirstLoad) {
                progressBar.setVisibility(View.GONE);
            }
            List<AlbumItem> albumItems = buildAlbumItems(results);
            albumAdapter.updateAlbums(albumItems);
        }
        isFirstLoad = false;
        return rootView;
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitlte("选择视频");
        titleBar.setRightLayout(R.layout.layout_video_album_title_right);
        progressBar = (ProgressBar) titleBar.findViewById(R.id.more_videos_indicator);
        // The back button goes through the activity's own back handling, so from here it pops
        // whatever the host's back stack holds.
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

    private void initAlbumList() {
        albumList = (ListView) rootView.findViewById(R.id.album_list);
        albumAdapter = new AlbumAdapter(getActivity());
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped album's name is all the grid receives; VideoGridFragment looks the
                // list up again in the core's map under that name.
                AlbumItem item = (AlbumItem) albumAdapter.getItem(position);
                VideoGridFragment fragment = VideoGridFragment.newInstance(item.name);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replacing the shared container and adding to the back stack lets back return to
                // this album list; the host activity must contain a view with id
                // video_fragment_container.
                transaction.replace(getActivity().findViewById(R.id.video_fragment_container).getId(), fragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * Delivered as the local video scan progresses; isEnd is true once the scan has finished.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onQueryLocalVideos(boolean isEnd) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "haoran-record onQueryLocalVideos isEnd=" + isEnd);
        }
        // While the fragment is off screen, only the end of the scan is acted on, by hiding the
        // indicator; the list is refreshed by the next notification that arrives while visible, or
        // when the view is created again.
        if (!getUserVisibleHint() || isHidden() || !isResumed()) {
            if (isEnd && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return;
        }

        if (isEnd) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        final IShenquVideoCore videoCore = (IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class);
        Map<String, List<LocalMediaInfo>> results = videoCore.getLocalMediaMap(isFirstLoad);
        Logger.info(this, "haoran-record onQueryLocalVideos result = " + results.size() + ",isEnd=" + isEnd);
        // buildAlbumItems removes albums that end up empty from results, so the emptiness test
        // below runs after it: if every album lost all its files, the no-data state is shown
        // instead of an empty list.
        List<AlbumItem> albumItems = buildAlbumItems(results);
        if (CollectionUtils.isEmpty(results)) {
            showNoData();
        } else {
            hideStatus();
            if (albumAdapter != null) {
                albumAdapter.updateAlbums(albumItems);
            }
        }
    }

    /**
     * Builds one AlbumItem per map key and keeps only albums with at least one existing file. The
     * keys are copied into an array first because filterAlbumMedia removes entries from results,
     * which would break iteration over the live key set.
     */
    private List<AlbumItem> buildAlbumItems(Map<String, List<LocalMediaInfo>> results) {
        List<AlbumItem> allAlbums = new ArrayList<>();
        Set<String> keys = results.keySet();
        String[] names = keys.toArray(new String[keys.size()]);
        for (String name : names) {
            AlbumItem album = new AlbumItem();
            album.name = name;
            album.mediaList = results.get(name);
            album.mediaList = filterAlbumMedia(name, album.mediaList, results);
            if (!ValidationUtils.isEmpty(album.mediaList)) {
                allAlbums.add(album);
            }
        }
        return allAlbums;
    }

    /**
     * Removes, in place, each entry whose path no longer points to an existing file; the list
     * taken from the map is edited directly, so the map's own list shrinks too. An album reduced
     * to zero entries is also removed from results. E.g. an album of three videos with two files
     * deleted keeps one entry, and with all three deleted its key is gone.
     */
    private List<LocalMediaInfo> filterAlbumMedia(String mapKey, List<LocalMediaInfo> mediaList,
                                                  Map<String, List<LocalMediaInfo>> results) {
        Iterator<LocalMediaInfo> it = mediaList.iterator();
        while (it.hasNext()) {
            final LocalMediaInfo localMediaInfo = it.next();
            if (!FileUtils2.isFileExisted(localMediaInfo.path)) {
                it.remove();
            }
        }

        //删掉空的albumItem
        if (mediaList.size() == 0) {
            results.remove(mapKey);
        }
        return mediaList;
    }

    public class AlbumItem {
        public String name;
        public List<LocalMediaInfo> mediaList;
    }

    class AlbumAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<AlbumItem> albums;

        public AlbumAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            albums = new ArrayList<>();
        }

        /**
         * Replaces the whole content rather than merging, so each call shows exactly the latest
         * built list.
         */
        public void updateAlbums(List<AlbumItem> items) {
            albums.clear();
            albums.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for an empty list; otherwise the index must be in range.
            if (albums != null && albums.size() > 0) {
                return albums.get(i);
            }

            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AlbumViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_video_album_item, viewGroup, false);
                holder = new AlbumViewHolder();
                holder.thumbnail = (RecycleImageView) view.findViewById(R.id.album_snapshot);
                holder.nameView = (TextView) view.findViewById(R.id.album_name);
                holder.countView = (TextView) view.findViewById(R.id.album_counts);
                view.setTag(holder);
            } else {
                holder = (AlbumViewHolder) view.getTag();
            }
            // The guard skips thumbnail loading for a missing item or an empty media list;
            // otherwise the first video's path is loaded at a 0.75 ratio with a loading
            // placeholder.
            AlbumItem item = (AlbumItem) getItem(i);
            //空指针保护
            if (!ValidationUtils.isNull(item)
                    && !CollectionUtils.isNullOrEmpty(item.mediaList)
                    && item.mediaList.size() > 0
                    && item.mediaList.get(0) != null) {
                VideoThumbnailLoader.loadThumbnail(holder.thumbnail,
                        item.mediaList.get(0).path,
                        ImageOptions.defaultOptions(),
                        0.75,
                        false,
                        R.drawable.record_thumb_loading);
            }
            holder.nameView.setText(item.name);
            // The count is the number of videos that survived the file-existence filter.
            holder.countView.setText(String.valueOf(item.mediaList.size()));
            return view;
        }
    }

    public class AlbumViewHolder {
        RecycleImageView thumbnail;
        TextView nameView;
        TextView countView;
    }
}
