/*
 * Shows a pull-to-refresh, endlessly paged list of the latest ranked items. loadPage sends an
 * asynchronous request to IShenquCore, and the result comes back through the @CoreEvent callbacks
 * onQueryShenquLatestRank or onQueryShenquLatestRankError. The fields pageNo, isEnd and
 * isRefreshing are shared by the pull-down handler, the endless-scroll listener and those
 * callbacks, and they decide whether a response replaces or extends the rows. Scroll events also
 * toggle the back-to-top button and the parent tab fragment's tab bar. RankAdapter owns the row
 * list, binds each row with rank badge, play count and image, and turns touches into highlight
 * feedback and clicks that open the video or share it.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.TimeFormatUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShenquNewListFragment extends ShenquPagerFragment {
	/**
	 * Tag used by ItemClickListener when logging clicks.
	 */
	private String logTag = "ShenquNewListFragment";
	private PullToRefreshListView listView;
	private EndlessListScrollListener endlessScrollListener;
	private RankAdapter adapter;
	/**
	 * Next page to request. It starts at 1, is reset to 1 by pull-down, and is advanced only by a
	 * successful response that is not the last page.
	 */
	private int pageNo = 1;
	/**
	 * Copied from the last successful response. While true, shouldLoadData refuses further endless
	 * loads until a pull-down refresh returns a non-final page.
	 */
	private boolean isEnd = false;
	/**
	 * True only for a pull-down request, so the success callback clears the old rows before adding
	 * page 1. Endless loads set it false so their rows are appended.
	 */
	private boolean isRefreshing = false;
    /**
     * Taken from menuInfo when one is present, otherwise left empty. It is sent with the click
     * statistic event.
     */
    private String subDataCode = "";

	public MenuInfo menuInfo = null;
    public ShenquNewTabFragment parentTabFragment;
    private GestureDetectorCompat gestureDetector;

    /**
     * The arguments are expected to carry a parcelable under "menuInfo"; initViews reads it from
     * there.
     */
    public static ShenquNewListFragment newInstance(Bundle arguments){
        ShenquNewListFragment f = new ShenquNewListFragment();
        f.setArguments(arguments);
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shenqutype_list, container, false);
        if(savedInstanceState!=null){
            menuInfo = (MenuInfo) savedInstanceState.get("menuInfo");
            if(menuInfo != null){
                subDataCode = menuInfo.subDataCode;
            }
        }

		// initViews(v) has to run before the touch listener below, because it creates listView and
		// endlessScrollListener.
		initViews(v);
		initViews();

        gestureDetector = getGestureDetector();
        // Every touch is also fed to the gesture detector. Returning false leaves the event
        // unconsumed, so the list still scrolls and rows still receive their own touches.
        listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // The first load always asks for page 1 with 20 rows, the same page size used by every
        // later request.
        pageNo = 1;
		loadPage(pageNo, 20);
		
		showLoading(v);
		return  v;
	}
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores menuInfo so onCreateView can read it back from savedInstanceState after the
        // fragment is recreated.
        outState.putParcelable("menuInfo",menuInfo);
    }

	private void initViews(View v) {
        this.menuInfo = getArguments().getParcelable("menuInfo");
        if(this.menuInfo != null){
            subDataCode = menuInfo.subDataCode;
        }


		listView = (PullToRefreshListView) v.findViewById(R.id.shenqutypeList);
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh is empty. Loading
		// further pages is done by endlessScrollListener instead.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setScrollingWhileRefreshingEnabled(true);

		// add header view to listview
		LayoutInflater headerInflater = LayoutInflater.from(getActivity());
		View headerView = headerInflater.inflate(R.layout.shenqu_new_list_head, null);
		// On older ListView versions a header must be added before setAdapter. The header also
		// takes list position 0, which is why the scroll checks below treat positions 0 and 1 as
		// the top.
		listView.getRefreshableView().addHeaderView(headerView);
		adapter = new RankAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging so the response replaces the list with page 1 rather than
				// appending to it.
				isRefreshing = true;
				pageNo = 1;
				loadPage(pageNo, 20);
				checkNetToast();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});
		endlessScrollListener = new EndlessListScrollListener((StatusLayout)v.findViewById(R.id.statustype_container));
		endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
						
			@Override
			public void onLoadData() {
				// Requests pageNo, which the last successful response already advanced, and clears
				// isRefreshing so the new rows are appended.
				isRefreshing = false;
				loadPage(pageNo, 20);
			}
			
			@Override
			public boolean shouldLoadData() {
				// The 500 ms delay lets the loading footer show briefly before it is dismissed.
				if (isEnd) {
					// last page reached: stop the loading state shortly instead of loading more
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							endlessScrollListener.stopLoading();
						}
					}, 500L);
					return false;
				} else {
					return true;
				}
			}
		});
        endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener(){


            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Acts only while the parent tab fragment is visible. The button is hidden when
                // the first visible position is the header or the first row (0 or 1) and shown
                // from position 2 onward, so with position 5 on top it is visible.
                parentTabFragment = ((ShenquNewTabFragment) getParentFragment());
                if (parentTabFragment != null && parentTabFragment.isMenuVisible() && parentTabFragment.isVisible()) {
                    int firstVisibleItem = listView.getRefreshableView().getFirstVisiblePosition();
                    if (firstVisibleItem <= 1) {
                        if(backToTopButton!=null)
                            backToTopButton.setVisibility(View.GONE);
                    } else {
                        if(backToTopButton!=null)
                            backToTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

                // Runs on every scroll callback. Once the first visible position passes 1 the tab
                // bar is hidden, and scrolling back to the top shows it again.
                if (!isHidden() && !isDetached()) {
                    parentTabFragment = ((ShenquNewTabFragment) getParentFragment());
                    if (parentTabFragment != null && parentTabFragment.isMenuVisible() && parentTabFragment.isVisible()) {
                        if (firstVisibleItem > 1) {
                            parentTabFragment.hideTabBar();
                        } else {
                            parentTabFragment.showTabBar();
                        }
                    }
                }
            }

        });
		// endlessScrollListener is passed in as the wrapped listener, so paging, the back-to-top
		// logic and the tab bar logic all depend on scroll events being forwarded through this
		// wrapper.
		listView.setOnScrollListener(new PauseOnScrollListener(true, true, endlessScrollListener));
	}

    @Override
    public void onDetach() {

        super.onDetach();
    }

	/**
	 * Only sends the request and hides the status view. Rows are added later by the core event
	 * callbacks, so calling this twice before a reply sends two requests for the same page.
	 */
	private void loadPage(int reqPageNo, int pageSize) {
		ICoreManagerBase.getCore(IShenquCore.class).reqQueryShenquLatestRank(reqPageNo, pageSize);
		hideStatus();
		if (!Logger.debug()) {
			Logger.info(this, "reqQueryShenquTagRank reqPageNo=%d,pageSize=%d",reqPageNo,pageSize);
		}
	}

	@CoreEvent(library = IShenquClient.class)
	public void onQueryShenquLatestRankError(EntError error) {
		if (!Logger.debug()) {
            Logger.info(this, " == onQueryShenquLatestRankError == ");
        }
		endlessScrollListener.stopLoading();
		listView.onRefreshComplete();
		if (adapter.getData().isEmpty()) {
            if (!Logger.debug()) {
                Logger.info(this, " == onQueryShenquLatestRankError showDataLoadFail() == ");
            }
			showLoadFailure();
		}
	}

	private void showLoadFailure() {
		showReload();
	}

	@Override
	public View.OnClickListener getLoadListener() {
		// A failed request never advances pageNo, so a retry asks for the same page again.
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showLoading();
				loadPage(pageNo, 20);
			}
		};
	}

	@Override
	public View.OnClickListener getLoadMoreListener() {
		// Load-more retry uses the same click behaviour as the reload view.
		return getLoadListener();
	}
	@CoreEvent(library = IShenquClient.class)
	public void onQueryShenquLatestRank(int message, List<ShenquDetailMarshall> marshallList, boolean isEnd){

		if (!Logger.debug()) {
			Logger.info(this, "onQueryShenquLatestRank result=%d,nextPageNo=%d,listSize=%d,isEnd=%s",
					message, pageNo, marshallList.size(), String.valueOf(isEnd));
		}
		hideStatus();
		if (message == 0) {//success
			if(isRefreshing) {
				adapter.getData().clear();
			}
			// The parameter shadows the field, so the qualified name is needed to store the
			// response's flag.
			this.isEnd = isEnd;
			pageNo = this.isEnd ? pageNo : pageNo + 1;
			adapter.getData().addAll(marshallList);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			endlessScrollListener.stopLoading();
			// An empty adapter after adding the rows means no data at all. A non-empty adapter
			// with an empty page shows a page error instead.
			if (adapter.getCount() == 0) {
				showNoData();
			} else if(StringUtils.isNullOrEmpty(marshallList)){
				showPageError(0);
			}
		} else {
			// On failure the rows already shown are kept, with a page error when rows exist or the
			// reload view when there are none.
			listView.onRefreshComplete();
			endlessScrollListener.stopLoading();
			if(adapter.getCount() > 0){
				showPageError(0);
			} else {
				showLoadFailure();

			}
		}
	}
	/**
	 * @description: ListView之Adapter
	 */
	private class RankAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		
		private Context context;

		
		private List<ShenquDetailMarshall> data = new ArrayList<ShenquDetailMarshall>();

		/**
		 * Expects the row's first child to be a ViewGroup whose first child is the snapshot
		 * ImageView; otherwise the casts throw. DOWN darkens the row and puts a translucent white
		 * SRC_ATOP filter on the image. UP and CANCEL restore the #f8f8f8 background and clear the
		 * filter.
		 */
		private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView snapshotView = (ImageView) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).
						getChildAt(0);
				boolean consumed = true;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(getResources().getColor(R.color.black_20dp));

						if(snapshotView != null){
							if(snapshotView.getDrawable()!=null){
								snapshotView.getDrawable().setColorFilter(0x33FFFFFF,
										PorterDuff.Mode.SRC_ATOP);
							}
							snapshotView.invalidate();

						}
						// Consuming DOWN here means the view's own touch handling never starts a
						// click. That is why UP calls performClick itself.
						consumed = true;
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						try {
							v.performClick();
						}catch (Exception e){
							Logger.error(this,"performClick() exception occurs, e ="+e);
						}

						v.setBackgroundColor(Color.parseColor("#f8f8f8"));
						if(snapshotView != null){
							if(snapshotView.getDrawable()!=null){
								snapshotView.getDrawable().clearColorFilter();
							}
							snapshotView.invalidate();
						}
						consumed = false;
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundColor(Color.parseColor("#f8f8f8"));
						if(snapshotView != null){
							if(snapshotView.getDrawable()!=null){
								snapshotView.getDrawable().clearColorFilter();
							}
							snapshotView.invalidate();
						}
						consumed = false;
						break;
				}
				return consumed;
			}


		};
		/**
		 * Touches on the snapshot image arrive here rather than at the row listener. The highlight
		 * is applied to the image's grandparent, which is the row. Only UP calls performClick,
		 * which runs the ItemClickListener set on the image; CANCEL just restores the look.
		 */
		private View.OnTouchListener imageTouchListener
				= new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView iv = (ImageView)v;
				ViewGroup item = null;
				ViewGroup targetView = null;
				if(v != null){
					item = (ViewGroup) v.getParent();
					if(item != null){
						targetView = (ViewGroup) item.getParent();
					}
				}
				boolean consumed = true;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if(iv!=null&&iv.getDrawable()!=null) {
							iv.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff.Mode.SRC_ATOP);
							iv.invalidate();
						}
						consumed = true;
						if(targetView != null){
							targetView.setBackgroundColor(getResources().getColor(R.color.black_20dp));
						}
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						if(iv!=null) {
							if (iv.getDrawable() != null) {
								iv.getDrawable().clearColorFilter();
							}
							iv.invalidate();
						}
						if(targetView != null){
							targetView.setBackgroundColor(Color.parseColor("#f8f8f8"));
						}
						consumed = false;
						if(v != null){
							v.performClick();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						if(iv!=null) {
							if (iv.getDrawable() != null) {
								iv.getDrawable().clearColorFilter();
							}
							iv.invalidate();
						}
						if(targetView != null){
							targetView.setBackgroundColor(Color.parseColor("#f8f8f8"));
						}
						consumed = false;
						break;
				}

				return consumed;
			}
		};


		/**
		 * Keeps the context for time formatting, opening videos and sharing.
		 */
		public RankAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		/**
		 * Returns null instead of throwing for positions outside the data list.
		 */
		public ShenquDetailMarshall getItemAt(int position) {
			return (position >= 0 && position < data.size()) ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions, so they change whenever the list is cleared or rows are
			// inserted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShenquDetailMarshall item = getItemAt(position);
			ViewHolder viewHolder;
			ShareClickListener shareClickListener;
			ItemClickListener itemClickListener;
			// A new row caches its views in a ViewHolder and attaches its listeners once. The
			// listeners are also stored as tags keyed by their views' ids, so a recycled row can
			// get them back in the else branch and point them at the new item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shenqu_newtab, null);
				viewHolder = new ViewHolder();
				viewHolder.songNameView = (TextView) convertView.findViewById(R.id.song_name);
				viewHolder.anchorNickView = (TextView) convertView.findViewById(R.id.anchor_nick);
				viewHolder.recommendView = (TextView) convertView.findViewById(R.id.shenqu_recom);
				viewHolder.shareCountView =  (TextView) convertView.findViewById(R.id.share_cout);
				viewHolder.hotIconText = (TextView) convertView.findViewById(R.id.hot_icon);
				viewHolder.snapshotView = (RecycleImageView) convertView.findViewById(R.id.shenqu_jietu);
				viewHolder.shareLayout = (ViewGroup) convertView.findViewById(R.id.share_viewgroup);
				viewHolder.watchCountView = (TextView) convertView.findViewById(R.id.shenqu_watchcount);
				viewHolder.hotDegreeText = (TextView) convertView.findViewById(R.id.hot_degree);
				viewHolder.hotIconLayout = (ViewGroup) convertView.findViewById(R.id.hot_icon_layout);
				viewHolder.hotArrowView = (ImageView) convertView.findViewById(R.id.hot_arrow);
				viewHolder.hotDegreeLayout = (ViewGroup) convertView.findViewById(R.id.hot_degree_layout);


				viewHolder.snapshotView.setOnTouchListener(imageTouchListener);
				convertView.setOnTouchListener(itemTouchListener);

				shareClickListener = new ShareClickListener();
				itemClickListener = new ItemClickListener();
				viewHolder.shareLayout.setOnClickListener(shareClickListener);
				convertView.setTag(viewHolder.shareLayout.getId(), shareClickListener);
				viewHolder.snapshotView.setOnClickListener(itemClickListener);
				convertView.setTag(viewHolder.snapshotView.getId(), itemClickListener);
				convertView.setOnClickListener(itemClickListener);



				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				shareClickListener = (ShareClickListener) convertView.getTag(viewHolder.shareLayout.getId());
				itemClickListener = (ItemClickListener) convertView.getTag(viewHolder.snapshotView.getId());
			}

			// Ranks 1 to 100 get a badge. For example, rank 2 shows the top2 background with no
			// text, and rank 57 shows "57" on the topx background. Any other rank hides the badge.
			long curRank = item.getTodayRank();
			String durationStr = TimeFormatUtils.formatDurationText(item.margin.intValue(), context);
			viewHolder.hotDegreeText.setText(durationStr);
			if (!Logger.debug()) {
				Logger.info(this, "durationStr=" + durationStr);
			}


			if (!Logger.debug()) {
				Logger.info(this, "item.songname=" + item.songname);
			}
			if (!Logger.debug()) {
				Logger.info(this, "curRank=" + curRank);
			}
			if (curRank > 0 && curRank <= 100) {
				bindRankBadge(curRank, viewHolder);
			} else {
				viewHolder.hotIconText.setText("");
				viewHolder.hotIconLayout.setVisibility(View.GONE);
			}
			viewHolder.songNameView.setText(item.songname);
			viewHolder.anchorNickView.setText(item.ownername);
			viewHolder.recommendView.setText(item.getRecommend());
			viewHolder.shareCountView.setText(item.getShareCount());

			viewHolder.watchCountView.setText(formatPlayCount(Integer.valueOf(item.getWatchCount())));
			ImageLoader.loadImage(item.snapshoturl, viewHolder.snapshotView, ImageOptions.defaultOptions(),
					R.drawable.default_picture);
			// The listeners belong to the recycled row, so they must be pointed at the current
			// item on every bind or clicks would act on a stale item.
			shareClickListener.setMarshall(item);
			shareClickListener.setShareView(viewHolder.shareCountView);
			itemClickListener.setMarshall(item);
			itemClickListener.setPosition(position);

			return convertView;
		}

		private void bindRankBadge(long curRank, ViewHolder viewHolder) {
			// Clearing the text first keeps a recycled row from showing a previous number on a
			// top-3 background.
			viewHolder.hotIconText.setText("");
			viewHolder.hotIconText.setVisibility(View.VISIBLE);
			viewHolder.hotIconLayout.setVisibility(View.VISIBLE);
			if (curRank == 1) {
				viewHolder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top1);
			} else if (curRank == 2) {
				viewHolder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top2);
			} else if(curRank ==3){
				viewHolder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top3);
			} else {
				viewHolder.hotIconText.setText(curRank + "");
				viewHolder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_topx);
			}
		}

		/**
		 * Holds the views found once per inflated row so later binds avoid repeated findViewById
		 * calls.
		 */
		private class ViewHolder {

			TextView songNameView;  // 歌名
			TextView anchorNickView; // 主播昵称
			TextView recommendView; // 歌曲推荐语
			TextView shareCountView; //分享数
			TextView hotDegreeText; // 热度
			TextView watchCountView; //播放量
			RecycleImageView snapshotView; // 歌曲封面
			TextView hotIconText;
			ViewGroup hotIconLayout;
			ImageView hotArrowView;
			ViewGroup hotDegreeLayout;
			ViewGroup shareLayout;
			
		}


		/**
		 * Opens the bound item's video with a play-from value of 6 in the extras map, then reports
		 * a "ShenQuZPClick" statistic event with the user id and subDataCode.
		 */
		private  class ItemClickListener implements View.OnClickListener{
			private ShenquDetailMarshall marshall;
			private int position;
			@Override
			public void onClick(View view) {
				if (!Logger.debug()) {
					Logger.info(logTag, "ItemOnClick-->subDataCode=" + subDataCode);
				}
				HashMap<String, Object> info = new HashMap<String, Object>();
				int position = 6;
				info.put("extra_key_play_from", position);

				NavigationUtils.openShenquVideo(
						context, marshall.resId.longValue(),
						marshall.resurl, marshall.getHeightRatio(), info, marshall.getOriginalSnapshotUrl(), view);
				ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUserId(), "ShenQuZPClick", subDataCode);
			}

			public void setMarshall(ShenquDetailMarshall marshall) {
				this.marshall = marshall;
			}

			public void setPosition(int position) {
				this.position = position;
			}
		}

		/**
		 * Passes the bound item and its share-count TextView to ShenquShareManager for sharing.
		 */
		private class ShareClickListener implements  View.OnClickListener {
			private ShenquDetailMarshall marshall;
			private TextView shareView;
			@Override
			public void onClick(View view) {
				ShenquShareManager.getInstance().shareWithCountView(context, marshall, shareView);
			}

			public void setMarshall(ShenquDetailMarshall marshall) {
				this.marshall = marshall;
			}

			public void setShareView(TextView shareView) {
				this.shareView = shareView;
			}
		}

		/**
		 * Counts below 10000 are shown as is, so 9876 gives "播放：9876". Larger counts are shown in
		 * units of 10000 with one decimal. For example, 123456 gives 12.3456, rounded to 12.3, so
		 * the result is "播放：12.3万".
		 */
		private String formatPlayCount(int count) {
			String result = "播放：" + count;
			double dount = count / 10000.0;
			if(dount>=1){
				result = "" + Math.round(dount * 10.0) / 10.0;// 四舍五入,保留一位小数
				if(result.indexOf(".")>0){
					// Strips one trailing zero and then a trailing dot. So 50000 gives "5.0", then
					// "5.", then "5", and 100000 gives "10", not "1".
					result = result.replaceAll("[0]$", "").replaceAll("[.]$", "");
				}
				result = "播放："+result + "万";
			}
			return result;
		}


		/**
		 * Returns the live backing list, not a copy. Callers that change it must call
		 * notifyDataSetChanged afterwards.
		 */
		public List<ShenquDetailMarshall> getData() {
			return data;
		}

	}
}
