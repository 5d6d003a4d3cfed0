/*
 * Lists the user's locally exported videos in a pull-to-refresh staggered grid and opens one when
 * it is tapped. Each resume or pull refresh asks the shenqu video core for its VideoInfo map and
 * turns each entry into a WorkItem. The items are then sorted and pushed into WorksAdapter, or an
 * empty page is shown when there are none. Only while a preference flag is still set, files in the
 * local video directory that the core does not know yet are also imported and registered with the
 * core. WorkItem is the shared row model: its date comes from parsing the file name with the
 * yyyy-MM-dd-HH-mm-ss pattern, and its order is by file name, descending.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.TextUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoWorksFragment extends BaseFragment {

	private View rootView;
	public PullToRefreshStaggeredGridView listView;
	public TextView tipsView;
	public WorksAdapter adapter;
	/**
	 * File names are expected to be a year-month-day-hour-minute-second timestamp in this pattern
	 * plus an extension; collectVideos and scanTask share this one instance.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	public static synchronized VideoWorksFragment newInstance() {
		return new VideoWorksFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(
				LoginUtil.getUid(), "1104", "0001");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_video_local_works, container, false);

		listView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.videoLocalList);
		tipsView = (TextView) rootView.findViewById(R.id.video_works_tips);

		// The adapter starts empty; rows only appear once refreshList, called from onResume,
		// supplies items.
		adapter = new WorksAdapter(getContext());
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				refreshList();
			}
		});


		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	private void refreshList() {
		IShenquVideoCore videoCore = ICoreManagerBase.getCore(IShenquVideoCore.class);
		Map<String, VideoInfo> infoMap = videoCore.getVideoInfoMap();
		List<WorkItem> items = collectVideos(infoMap);
		// A non-empty result is sorted and swapped into the adapter, and only this branch ends the
		// pull-refresh indicator through onRefreshComplete.
		if (items.size() > 0) {
			Collections.sort(items);
			adapter.setItems(items);
			tipsView.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();
		}else{
			tipsView.setVisibility(View.GONE);
			// With no items the tips line is hidden and the base fragment's empty page is shown,
			// with a shooting prompt and a button.
			showNoDataWithBtn(R.drawable.shenqu_empty_page, getString(R.string.video_works_to_shot), "立即开播",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			} );
		}
	}

	private List<WorkItem> collectVideos(Map<String, VideoInfo> infoMap) {
		List<WorkItem> list = new ArrayList<WorkItem>();
		// Gathers the video paths the core already knows, so the first-run directory scan below
		// does not add the same file a second time.
		Set<String> modifyed = new HashSet<String>();
		WorkItem item;
		IShenquVideoCore videoCore = ICoreManagerBase.getCore(IShenquVideoCore.class);
		File dir = videoCore.getExportDir();
		if (infoMap.size() > 0) {
			for (VideoInfo videoInfo : infoMap.values()) {
				item = new WorkItem();
				if (!StringUtils.isNull(videoInfo) && !StringUtils.isEmpty(videoInfo.videoId)) {
					int length = 0;
					if (!StringUtils.isNull(videoInfo) && !StringUtils.isEmpty(videoInfo.videoId)){
						length = videoInfo.videoId.lastIndexOf(".");
					}
					// The videoId without its extension serves two purposes: it is the timestamp
					// parsed for the date, and it is the base name of the fallback thumbnail.
					String subFileName = videoInfo.videoId.substring(0, length);
					try {
						item.date = dateFormat.parse(subFileName);
					} catch (ParseException e) {
						item.date = new Date();
						Logger.error(this, "tester filename error:", e);
					}
					item.fileName = videoInfo.videoId;
					item.videoPath = videoInfo.url;
					// Without a stored screenshot, the thumbnail path is derived as the export
					// directory plus the base name plus .png; the adapter falls back to a frame
					// from the video when that file does not exist.
					if (TextUtil.isBlank(videoInfo.screenShot)){
						item.thumbnailPath = dir.getAbsolutePath() + File.separator + subFileName + ".png";
					}else {
						item.thumbnailPath = videoInfo.screenShot;
					}
					modifyed.add(item.videoPath);
					list.add(item);
				}
			}
		}


		PreferenceManager preferenceManager = PreferenceManager.instance();
		// The default of true lets this block run once until the flag is stored; the flag is
		// cleared before scanning, so an interrupted scan is not repeated.
		if (preferenceManager.getBoolean("pre_key_first_local_work",true)){
			preferenceManager.putBoolean("pre_key_first_local_work",false);
			File[] files = new File(ShenquUtils.getLocalVideoDir()).listFiles();
			if ( files != null) {
				String fileName;
				String subFileName;
				for (int i = 0; i < files.length; i++) {
					// Files the core map already represents are skipped, matched by absolute path.
					if (!modifyed.contains(files[i].getAbsolutePath())){
						item = new WorkItem();
						File file = files[i];
						fileName = file.getName();
						try {
							int length = fileName.lastIndexOf(".");
							subFileName = file.getName().substring(0, length);
							item.date = dateFormat.parse(subFileName);
						} catch (Exception e) {
							Logger.error(this, "tester filename error:", e);
							continue;
						}
						item.fileName = fileName;
						item.videoPath = file.getAbsolutePath();
						item.thumbnailPath = dir.getAbsolutePath() + File.separator + subFileName + ".png";
						list.add(item);
						// Each imported file is registered with the core as a VideoInfo of type 4,
						// so later refreshes find it in the map without scanning again.
						VideoInfo info = new VideoInfo();
						info.videoId = fileName;
						info.url = item.videoPath;
						info.yyVersion="";
						info.videoType = "4";
						videoCore.addVideoInfo(info);
					}
				}
			}
		}
		return list;
	}

	class WorksAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<WorkItem> items;
		private Context context;

		public WorksAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			items = new ArrayList<WorkItem>();
		}

		/**
		 * Copies into the adapter's own list, so later changes to the caller's list do not alter
		 * the displayed rows.
		 */
		public void setItems(List<WorkItem> items) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_video_local_works_item, parent, false);
				holder = new ViewHolder();
				holder.thumbnail = (RecycleImageView) convertView.findViewById(R.id.video_thumbnail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final WorkItem item = items.get(position);
			// Prefers the saved thumbnail image; otherwise VideoThumbnailLoader builds one from
			// the video itself, and feed_bg is the placeholder in both cases.
			if (FileUtils2.isFileExist(item.thumbnailPath)) {
				ImageLoader.loadImage(holder.thumbnail, item.thumbnailPath, R.drawable.feed_bg);
			} else {
				VideoThumbnailLoader.loadThumbnail(holder.thumbnail, item.videoPath, ImageOptions.defaultOptions(), 0.75d, false, R.drawable.feed_bg);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(
							LoginUtil.getUid(), "1104", "0002");
					// The tapped WorkItem goes to the navigation helper. The listener is set again
					// on every bind because a recycled view may now show a different item.
					NavigationUtils.openVideoWork(context, 1, 34, item);
				}
			});
			return convertView;
		}

		class ViewHolder {
			RecycleImageView thumbnail;
		}
	}

	/**
	 * waterfall data source
	 */
	public class WorkItem implements Comparable {
		public Date date;
		public String fileName;
		public String videoPath;
		public String thumbnailPath;

		@Override
		public int compareTo(Object o) {
			return compareByName((WorkItem) o);
		}

		public int compareByName(WorkItem o) {
			if (o != null && o.fileName != null) {
				// Comparing the other name against this one reverses natural order, so
				// Collections.sort puts names in descending order; with timestamp names that means
				// newest first. A null other item or null name compares as equal.
				return o.fileName.compareTo(fileName);
			}
			return 0;
		}
	}

	/**
	 * Repeats the directory scan without consulting the core: every file becomes an item, and a
	 * name that does not parse gets the current time. The sorted result, or the empty page, is
	 * posted to the fragment's handler, so the adapter and views are updated on that handler's
	 * thread.
	 */
	private Runnable scanTask = new Runnable() {
		public void run() {
			List<WorkItem> items = new ArrayList<WorkItem>();

			WorkItem item;
			IShenquVideoCore videoCore = ICoreManagerBase.getCore(IShenquVideoCore.class);
			File dir = videoCore.getExportDir();
			File[] files = new File(ShenquUtils.getLocalVideoDir()).listFiles();
			if ( files != null) {
				String fileName;
				for (int i = 0; i < files.length; i++) {
					item = new WorkItem();
					File file = files[i];
					fileName = file.getName();
					int length = fileName.lastIndexOf(".");
					String subFileName = file.getName().substring(0, length);
					try {
						item.date = dateFormat.parse(subFileName);
					} catch (ParseException e) {
						Logger.error(this, "tester filename error:", e);
						item.date = new Date();
					}
					item.fileName = fileName;
					item.videoPath = file.getAbsolutePath();
					item.thumbnailPath = dir.getAbsolutePath() + File.separator + subFileName + ".png";
					items.add(item);
				}
			}
			if (items.size() > 0) {
				Collections.sort(items);
				getHandler().post( new Runnable(){
					@Override
					public void run() {
						hideStatus();
						adapter.setItems(items);
						tipsView.setVisibility(View.VISIBLE);
						listView.onRefreshComplete();
					}
				});

			}else {
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						tipsView.setVisibility(View.GONE);
						showNoDataWithBtn(R.drawable.shenqu_empty_page, getString(R.string.video_works_to_shot), "立即开播",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						} );
					}
				});
			}

		}
	};
}
