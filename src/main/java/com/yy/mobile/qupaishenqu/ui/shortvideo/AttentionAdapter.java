/*
 * Backs a list view with a synchronized list of feed items that mixes server entries
 * (AttentionInfo) with local uploads (LocalVideoInfo). Most mutators change the list and then call
 * notifyDataSetChanged so the view redraws; clearListOnly does not. getView reuses a row through
 * the ViewHolder kept in its tag, resets the upload-failed overlay, and then binds the row by item
 * type. replaceSquareItems treats the local uploads as a run at the front of the list.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.shenqu.AttentionInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.widget.UploadFailedView;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.CollectionUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：关注列表Adapter。
 */
public class AttentionAdapter extends BaseAdapter {
    /**
     * getItems hands out this same list object, so changes a caller makes through it are not
     * followed by a notify.
     */
    private List<FeedItem> mSquareItems;
    private Activity mActivity;
    private Typeface mTypeface;

    public AttentionAdapter(Activity context) {
        this.mActivity = context;
        mSquareItems = Collections.synchronizedList(new ArrayList<FeedItem>());

        // May be null; getView checks for that before applying it to the like count.
        mTypeface = FontUtils.getTypeface(context, FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE);
    }

    /**
     * 根据用户Uid, 删除列表中用户上传的所有短视频
     */
    public void removeByUid(long uid) {
        Iterator<FeedItem> iterator = mSquareItems.iterator();

        boolean dataSetChanged = false;

        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            if (item instanceof AttentionInfo) {
                // The uid is matched as decimal text, so uid 42 matches "42"; entries with no
                // "uid" key are skipped.
                String uid_AsStr = ((AttentionInfo) item).extend.get("uid");
                if (!CollectionUtils.isEmpty(uid_AsStr) && uid_AsStr.equals(String.valueOf(uid))) {
                    iterator.remove();
                    dataSetChanged = true;
                }
            }
        }

        // Notifies only when at least one item was removed, which avoids a needless redraw.
        if (dataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public void appendItems(List<? extends FeedItem> items) {
        mSquareItems.addAll(items);
        notifyDataSetChanged();
    }

    public void insertItems(int i, List<? extends FeedItem> items) {
        mSquareItems.addAll(i, items);
        notifyDataSetChanged();
    }

    /**
     * Matches on the playUrl field rather than on object identity, and skips local videos; the
     * argument's playUrl must be non-null because equals is called on it.
     */
    public boolean containsPlayUrl(AttentionInfo playUrl) {
        boolean rval = false;

        for (FeedItem item : mSquareItems) {
            if (item instanceof AttentionInfo) {
                if (playUrl.playUrl.equals(((AttentionInfo) item).playUrl)) {
                    rval = true;
                    break;
                }
            }
        }
        return rval;
    }

    public long size() {
        return mSquareItems.size();
    }

    public List<FeedItem> getItems() {
        return mSquareItems;
    }

    /**
     * Copies into a temporary list first, because clearItems would otherwise empty the source
     * before appendItems reads it; the contents stay the same but two notifications fire.
     */
    public void refreshItems() {
        List<FeedItem> refreshedList = new LinkedList<FeedItem>();
        refreshedList.addAll(mSquareItems);
        clearItems();
        appendItems(refreshedList);
    }

    @Override
    public boolean isEmpty() {
        return mSquareItems.size() <= 0;
    }

    public void clearItems() {
        mSquareItems.clear();
        notifyDataSetChanged();
    }

    /**
     * The list view is not told about this, so a later notify is needed before the change shows.
     */
    public void clearListOnly() {
        mSquareItems.clear();
    }

    public List<ShenquSquareInfo.LocalVideoInfo> replaceSquareItems(List<ShenquSquareInfo.LocalVideoInfo> localVideos) {
        List<ShenquSquareInfo.LocalVideoInfo> removedVideo = new ArrayList<ShenquSquareInfo.LocalVideoInfo>();
        // Removes only the leading run of LocalVideoInfo items and stops at the first other item;
        // [L1, L2, A1, L3] loses L1 and L2 but keeps L3.
        Iterator<FeedItem> iterator = mSquareItems.iterator();
        while (iterator.hasNext()) {
            FeedItem feedItem = iterator.next();
            if (feedItem instanceof ShenquSquareInfo.LocalVideoInfo) {
                iterator.remove();
                removedVideo.add((ShenquSquareInfo.LocalVideoInfo) feedItem);
            } else {
                break;
            }
        }

        // insertItems already notifies, so the check below can notify a second time.
        if (localVideos.size() > 0) {
            // Replace removed items
            insertItems(0, localVideos);
        }

        if (removedVideo.size() > 0) {
            notifyDataSetChanged();
        }

        // Returns the removed local videos so the caller can tell which were replaced.
        return removedVideo;
    }

    public void removeById(long videoId) {
        boolean removed = false;

        Iterator<FeedItem> iterator = mSquareItems.iterator();
        while (iterator.hasNext()) {
            FeedItem feedItem = iterator.next();
            if (feedItem instanceof AttentionInfo) {
                AttentionInfo square = (AttentionInfo) feedItem;
                // Only the first entry with this id is removed, because of the break.
                if (square.id == videoId) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }
        }

        if (removed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mSquareItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null on an empty list instead of calling get.
        return mSquareItems.size() > 0 ? mSquareItems.get(position) : null;
    }

    /**
     * 返回封面匹配项的位置, 未找到时返回0
     */
    public int indexOfCover(String cover) {
        // The counter is bumped before each check and reduced by one on a hit, so a match at the
        // third item gives 3 - 1 = 2; a miss also returns 0, the same value as a match at the
        // first item.
        int rval = 0;
        boolean found = false;
        for (FeedItem it : mSquareItems) {
            rval += 1;
            if (it instanceof AttentionInfo) {
                AttentionInfo si = (AttentionInfo) it;
                // The stored cover must be non-null, since equals is called on it.
                if (si.cover.equals(cover)) {
                    found = true;
                    break;
                }
            }
        }
        if (found)
            rval -= 1;
        else
            rval = 0;
        return rval;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

 	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
 		ViewHolder holder;

 		// Inflates and caches the view lookups only for a new row; recycled rows reuse the holder
 		// from their tag.
 		if (convertView == null) {
 			holder = new ViewHolder();
 			convertView = View.inflate(mActivity, R.layout.shenqu_attention_item_view, null);
 			holder.stateText = (TextView) convertView.findViewById(R.id.localVideoState);

 	        holder.videoPic = (DynamicHeightImageView) convertView.findViewById(R.id.iv_video_pic);
 	        holder.uploadFailedView =  (UploadFailedView) convertView.findViewById(R.id.upload_reflash_layout);
 	        holder.userPic = (CircleImageView) convertView.findViewById(R.id.attention_user_pic_iv);
 	        holder.typeContainer = convertView.findViewById(R.id.ll_video_type_contain);
 	        holder.typeText = (TextView) convertView.findViewById(R.id.tv_video_type);
 	        holder.likeNumber = (TextView) convertView.findViewById(R.id.attention_like_number_tv);
 	        holder.userTitle = (TextView) convertView.findViewById(R.id.attention_user_title);

			holder.uploadWhiteBg = convertView.findViewById(R.id.upload_white_bg);
 	        // Applied once at inflation, because the holder and its text view carry the typeface
 	        // over to every reuse.
 	        if (mTypeface != null) {
 	            holder.likeNumber.setTypeface(mTypeface);
 	        }

 	       holder.labelImage = (ImageView) convertView.findViewById(R.id.tv_video_label_type);

 			convertView.setTag(holder);
 		} else {
 			holder = (ViewHolder) convertView.getTag();
 		}

 		// Reset on every bind, so a recycled row does not keep the retry state of the item it
 		// showed before.
 		holder.uploadFailedView.reset();

 		FeedItem item = mSquareItems.get(position);
 		if (item instanceof AttentionInfo) {
			final AttentionInfo square = (AttentionInfo) item;
			holder.stateText.setText("");

			holder.uploadWhiteBg.setVisibility(View.GONE);

		   	holder.likeNumber.setVisibility(View.VISIBLE);
		   	holder.likeNumber.setText(String.valueOf(square.watchCount));
		   // The thumbnail and the overlay get the same height ratio so the overlay covers the
		   // picture exactly.
		   holder.videoPic.setHeightRatio(1.78f);
		   holder.uploadFailedView.setHeightRatio(1.78f);

		   // The type label appears only for type 0, with its text taken from TYPES[0].
		   if (square.type == 0) {
		       holder.typeContainer.setVisibility(View.VISIBLE);
		       holder.typeText.setText(AttentionInfo.TYPES[square.type]);
		   } else {
		       holder.typeContainer.setVisibility(View.GONE);
		   }
		   SmallVideoHelper.getLabelIconRes(square.videoLabelType);
		   holder.labelImage.setVisibility(View.GONE);

           // The title is the "resdesc" value from the extend map.
           holder.userTitle.setText(square.extend.get("resdesc"));
		   ImageLoadUtils.loadImageScaled(holder.videoPic, square.cover, R.drawable.shenqu_small_video_load_fail_icon);
		   ImageLoader.loadImage(holder.userPic, square.portrait, R.drawable.dj_icon_default_face);
		} else if (item instanceof ShenquSquareInfo.LocalVideoInfo) {
			final ShenquSquareInfo.LocalVideoInfo localVideoInfo = (ShenquSquareInfo.LocalVideoInfo) item;
			// Local rows branch on the state text: "上传失败" shows the retry overlay, "合成中" is shown
			// as "上传中", and any other state is shown verbatim over the white background.
			if(localVideoInfo.stateText.equals("上传失败")){
				holder.stateText.setText("");
				holder.userTitle.setText("");
				holder.uploadWhiteBg.setVisibility(View.GONE);
				// Looks up this upload's VideoInfo by videoId in the video core's map to drive the
				// retry overlay.
				final VideoInfo videoInfo = ICoreManagerBase.getCore(IShenquVideoCore.class).getVideoInfoMap(false)
						.get(localVideoInfo.videoId);
				 if(videoInfo == null){
					 // No local info for this video, so the retry overlay is left as reset.
				 }else if(videoInfo.resourceType.equals("5")){
					 // For resourceType "5", the retry calls BasketballModel.prepareShare with the
					 // video's pkVideoId.
					 holder.uploadFailedView.setCustomOnClickListener(new UploadFailedView.OnRetryClickListener() {
						 @Override
						 public void onRetryClick(View v) {
							 ICoreManagerBase.getCore(BasketballModel.class).prepareShare(videoInfo.pkVideoId);
						 }
					 });
					holder.uploadFailedView.setVideoinfo(videoInfo);
                }else{
                	// Clears any listener left over from an earlier binding of this recycled row.
                	holder.uploadFailedView.setCustomOnClickListener(null);
                    holder.uploadFailedView.setVideoinfo(videoInfo);
                }
				 // The overlay is shown only when the info exists; otherwise it stays as reset
				 // left it.
				 if(videoInfo != null){
					 holder.uploadFailedView.setVisibility(View.VISIBLE);
				 }
			}else{
				if(localVideoInfo.stateText.equals("合成中")){
					holder.uploadWhiteBg.setVisibility(View.VISIBLE);
					holder.userTitle.setText("");
					holder.stateText.setText("上传中");
				}else{
					holder.userTitle.setText("");
					holder.uploadWhiteBg.setVisibility(View.VISIBLE);
					holder.stateText.setText(localVideoInfo.stateText);
				}
			}

			// INVISIBLE rather than GONE, so the like count keeps its space and local rows line up
			// with server rows.
			holder.likeNumber.setVisibility(View.INVISIBLE);
			holder.videoPic.setHeightRatio(1.78f);
			holder.uploadFailedView.setHeightRatio(1.78f);
			holder.typeContainer.setVisibility(View.GONE);
			holder.labelImage.setVisibility(View.GONE);

			ImageLoadUtils.loadImageScaled(holder.videoPic, localVideoInfo.snapshotUrl, R.drawable.shenqu_small_video_load_fail_icon);
			// The avatar is loaded from logoUrl and logoIndex through the face helper, with a
			// default face as fallback.
			FaceHelperFactory.loadFace(localVideoInfo.logoUrl, localVideoInfo.logoIndex, FaceHelperFactory.FaceType.FriendFace, holder.userPic, ImageOptions.defaultOptions(), R.drawable.dj_icon_default_face);
		}

 		// A FeedItem of any other subclass gets a row with only the overlay reset applied.
 		return convertView;
 	}

 	/**
 	 * Holds the row's child views so that rebinding skips repeated findViewById calls.
 	 */
 	private class ViewHolder {
 		TextView stateText;

 		DynamicHeightImageView videoPic;
 		UploadFailedView uploadFailedView;
 		CircleImageView userPic;
 		View typeContainer;
 		View uploadWhiteBg;
 		TextView typeText;
 		TextView likeNumber;
 		TextView userTitle;
 		ImageView labelImage;
 	}
 }
