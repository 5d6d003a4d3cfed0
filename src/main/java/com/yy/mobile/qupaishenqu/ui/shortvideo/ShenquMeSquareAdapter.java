/*
 * Backs a grid of the user's own short videos, mixing locally stored ones (MeLocalShortVideo) with
 * server entries, all kept as ShenquDetailHolder rows in one synchronized list. getView builds a
 * cell once through createItemView, which stores a ViewHolder as the view's tag, then bindItemView
 * fills it and bindItemClickListener attaches a new click handler on every call. Edit mode, set
 * from outside, turns clicks into selection toggles: the holder's detailRequested flag marks a row
 * and its id goes into one of two id lists that callers read, clear, and pair with
 * removeSelectedItems. Outside edit mode a click leads to
 * NavigationUtils.openShortVideoPlayActivity, after status checks for local videos.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.PlayVideoInfo;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.smallvideo.MeLocalShortVideo;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.ShenquDetailHolder;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.widget.UploadFailedView;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShenquMeSquareAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Wrapped in Collections.synchronizedList, so single calls such as add, clear, get and size
     * each hold the list's lock.
     */
    private List<ShenquDetailHolder> videos;
    /**
     * Cap on the combined size of both selection lists; at or above it, clicking an unselected row
     * only shows a toast, while a selected row can still be unchecked.
     */
    private  final  int maxSelectCount=10;

    public ShenquMeSquareAdapter(Activity activity) {
        this.activity = activity;
        videos = Collections.synchronizedList(new ArrayList<ShenquDetailHolder>());
    }

    /**
     * Appends at the end and refreshes; a null list is ignored without notifying.
     */
    public void addVideos(List<ShenquDetailHolder> videos) {
        if (videos != null) {
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }

    }

    /**
     * Position must lie in 0..size or addAll throws IndexOutOfBoundsException; with 5 rows,
     * position 5 appends and 6 throws.
     */
    public void insertVideos(int position, List<ShenquDetailHolder> videos) {
        if (videos != null) {

            this.videos.addAll(position, videos);
            notifyDataSetChanged();
        }
    }

    public void clearVideos() {
        this.videos.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the rows without notifying, so attached views keep old content until a later
     * notifyDataSetChanged, for example the one inside addVideos.
     */
    public void clearVideosSilently() {
        this.videos.clear();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        // Null comes back only for an empty list; with rows present, an out-of-range index still
        // throws from get.
        return videos.size() > 0 ? videos.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return i;
    }

    /**
     * Cached child views of one cell, kept as the inflated view's tag; checkIv is created in code
     * by createItemView rather than found in the layout.
     */
    private class ViewHolder {
        DynamicHeightImageView thumbnailIv;
        UploadFailedView uploadFailedView;
        CircleImageView userPicIv;
        RecycleImageView checkIv;
        TextView stateTv, likeNumberTv;
        ImageView labelTypeIv;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (videos.size() <= 0) {
            return null;
        }
        ShenquDetailHolder holder = (ShenquDetailHolder) getItem(i);
        ShenquDetailMarshall data = holder.detail;

        View convertView = view;
        // Only a fresh cell is built here; a recycled view keeps its ViewHolder tag, so
        // bindItemView has to overwrite everything a previous row may have set.
        if (view == null) {
            convertView = createItemView(data);
        }

        Object tag = convertView.getTag();
        bindItemView(tag, holder, data);
        // The listener is reattached on each bind because a recycled view may have shown a
        // different holder, and the closure captures this row's holder and tag.
        bindItemClickListener(convertView, holder,tag);
        return convertView;
    }

    private  void  bindItemClickListener(View convertView, final ShenquDetailHolder holder,final Object tag){
        if (convertView == null){
            return;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // Counts both kinds of selection together; for example 6 remote ids plus 4
                    // local ids gives 10, which already reaches the cap.
                    int selectCount=selectedVideoIds.size()+selectedLocalVideoIds.size();
                    if(selectCount>=maxSelectCount){
                        Toast.makeText(activity,"最多可以批量删除10个视频",Toast.LENGTH_SHORT).show();
                        // At the cap, an already selected row falls through so the toggle below
                        // can uncheck it; an unselected row stops here.
                        if(!holder.detailRequested) {
                            return;
                        }
                    }
                    ViewHolder viewHolder=(ViewHolder) tag;
                    // The flag flips first; the branch below then makes the check drawable and the
                    // matching id list agree with the new value.
                    holder.detailRequested = !holder.detailRequested;
                    if (holder.detailRequested) {
                        viewHolder.checkIv.setBackgroundResource(R.drawable.camera_share_checked);
                        if (holder.detail instanceof MeLocalShortVideo) {
                            selectedLocalVideoIds.add(((MeLocalShortVideo) holder.detail).videoId);
                        } else {
                            // Remote ids are kept as the decimal string of resId, e.g. 12345
                            // becomes "12345"; the removal below builds the same string so
                            // List.remove finds it by equals.
                            selectedVideoIds.add(String.valueOf(holder.detail.resId.longValue()));
                        }
                        //统计删除短视频打点
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53022", "0002");
                    } else {
                        viewHolder.checkIv.setBackgroundResource(R.drawable.camera_share_nocheck);
                        if (holder.detail instanceof MeLocalShortVideo) {
                            selectedLocalVideoIds.remove(((MeLocalShortVideo) holder.detail).videoId);
                        } else {
                            selectedVideoIds.remove(String.valueOf(holder.detail.resId.longValue()));
                        }
                    }
                    // Clients are told after every toggle so they can read the new count from the
                    // two getters.
                    ICoreManagerBase.notifyClients(IShenquClient.class, "updateSelectedNumber");
                } else if (holder.detail instanceof MeLocalShortVideo){
                    MeLocalShortVideo localShortVideo = (MeLocalShortVideo)holder.detail;
                    // A local video is looked up by videoId in the core's VideoInfo map; a missing
                    // map ends silently, a missing entry shows a toast.
                    Map<String, VideoInfo> dataMap = ICoreManagerBase.getCore(IShenquVideoCore.class).getVideoInfoMap(false);
                    if(dataMap == null){
                        return;
                    }
                    VideoInfo videoInfo = dataMap.get(localShortVideo.videoId);
                    if(videoInfo == null){
                        Toast.makeText(activity, "读取本地短视频失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(videoInfo);
                    if(playVideoInfo == null){
                        Toast.makeText(activity, "视频无法播放", Toast.LENGTH_SHORT).show();
                    }else{
                        // Checks run in order: one specific state, then any nonzero errorCode that
                        // has a message, then specific codes, so those coded toasts appear only
                        // when the message is empty; only when nothing matches does the player
                        // open, with the local id and state added to the params.
                        if(videoInfo.state == 16){
                            Toast.makeText(activity, R.string.video_upload_state_tip, Toast.LENGTH_SHORT).show();
                        }else if(videoInfo.errorCode != 0 && !BlankUtil.isNullOrEmpty(videoInfo.msg)){
                            Toast.makeText(activity, videoInfo.msg, Toast.LENGTH_SHORT).show();
                        }else if (232 == videoInfo.errorCode) {
                            Toast.makeText(activity, "当天上传次数已达上限", Toast.LENGTH_SHORT).show();
                        } else if(231 == videoInfo.errorCode){
                            Toast.makeText(activity, "猜词答案无效", Toast.LENGTH_SHORT).show();
                        } else if (199 == videoInfo.errorCode) {
                            Toast.makeText(activity, "猜词答案为空", Toast.LENGTH_SHORT).show();
                        } else {
                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("short_video_local_video_videoid", playVideoInfo.videoId);
                            param.put("short_video_local_video_state", playVideoInfo.state);
                            param.put("extra_key_play_label_type", playVideoInfo.videoLabelType);
                            param.put("extra_key_play_label_name", playVideoInfo.videoLabelTypeName);
                            NavigationUtils.openShortVideoPlayActivity(activity, playVideoInfo.resId, playVideoInfo.resurl, playVideoInfo.ratio, param, playVideoInfo.snapshoturl, v);
                        }
                    }
                } else {
                    // Server entries are converted straight from the detail and always open the
                    // player, with an extra play-from value of 14 besides the label keys.
                    PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(holder.detail);
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    Logger.info("ShenquMeSquareAdapter","playVideoInfo videoLabelType = "+playVideoInfo.videoLabelType +" resId = " + playVideoInfo.resId);
                    param.put("extra_key_play_label_type", playVideoInfo.videoLabelType);
                    param.put("extra_key_play_label_name", playVideoInfo.videoLabelTypeName);
                    param.put("extra_key_play_from", 14);

                    NavigationUtils.openShortVideoPlayActivity(activity, playVideoInfo.resId, playVideoInfo.resurl, playVideoInfo.ratio, param, playVideoInfo.snapshoturl, v);
                }
            }
        });
    }

    /**
     * Binds one row into a possibly recycled cell; the upload overlay is reset first so a
     * failed-upload overlay from an earlier row does not carry over.
     */
    private  void  bindItemView(Object tag,ShenquDetailHolder holder,ShenquDetailMarshall data){
        ViewHolder viewHolder=(ViewHolder) tag;
        viewHolder.uploadFailedView.reset();
        // Thumbnail and overlay get the same height ratio so the overlay matches the thumbnail's
        // size.
        viewHolder.thumbnailIv.setHeightRatio(data.getHeightRatio());
        viewHolder.uploadFailedView.setHeightRatio(data.getHeightRatio());
        if (data instanceof MeLocalShortVideo) {
            MeLocalShortVideo meLocalShortVideo = (MeLocalShortVideo) data;
            //底层返回“合成中”状态时，显示为“上传中”
            if ("合成中".equals(meLocalShortVideo.state)) {
                viewHolder.stateTv.setText("上传中");
            } else {
                viewHolder.stateTv.setText(meLocalShortVideo.state);
            }

            // Only this state gets the colored text and the retry overlay; every other local state
            // falls to the grey color in the else branch.
            if (meLocalShortVideo.state.equals("上传失败")) {//针对上传失败时需要特殊提示，需要重新上传功能
                viewHolder.stateTv.setTextColor(0xFFFF8900);//设置状态为橙色
                IShenquVideoCore shenquVideoCore = ICoreManagerBase.getCore(IShenquVideoCore.class);
                Map<String, VideoInfo> dataMap = shenquVideoCore.getVideoInfoMap(false);
                // Either the map or the entry can be absent; then no listener or VideoInfo is set
                // and the overlay is not made visible below.
                final VideoInfo videoInfo = dataMap == null ? null : dataMap.get(meLocalShortVideo.videoId);
                if (videoInfo == null) {
                    // No local info for this video, so the retry overlay is left as reset.
                } else if (videoInfo.resourceType.equals("5")) {
                    //设置点击重新上传
                    viewHolder.uploadFailedView.setCustomOnClickListener(new UploadFailedView.OnRetryClickListener() {

                        @Override
                        public void onRetryClick(View v) {
                            // Retry for this resource type goes through
                            // BasketballModel.prepareShare using the pkVideoId captured when the
                            // row was bound.
                            BasketballModel model = ICoreManagerBase.getCore(BasketballModel.class);
                            model.prepareShare(videoInfo.pkVideoId);
                        }
                    });
                    viewHolder.uploadFailedView.setVideoinfo(videoInfo);
                } else { //走正常重新上传流程
                    // Clearing the custom listener matters because a recycled overlay may still
                    // hold the one set for another row.
                    viewHolder.uploadFailedView.setCustomOnClickListener(null);
                    viewHolder.uploadFailedView.setVideoinfo(videoInfo);
                }
                if (videoInfo != null) {
                    viewHolder.uploadFailedView.setVisibility(View.VISIBLE);
                }
                // Overlay touch is turned off while in edit mode and on otherwise, and this is
                // reapplied on every bind.
                viewHolder.uploadFailedView.setCanTouch(!editMode);
            } else {
                viewHolder.stateTv.setTextColor(0x8A000000);
            }
            ImageLoadUtils.loadImageScaled(viewHolder.thumbnailIv, data.snapshoturl, R.drawable.pp_video_item_face);
            viewHolder.likeNumberTv.setVisibility(View.GONE);
        } else {
            viewHolder.stateTv.setText("");
            ImageLoadUtils.loadImageScaled(viewHolder.thumbnailIv, data.snapshoturl, R.drawable.pp_video_item_face);
            // Server rows show the watch count in likeNumberTv; local rows hide that view instead.
            viewHolder.likeNumberTv.setText(data.getWatchCount());
            viewHolder.likeNumberTv.setVisibility(View.VISIBLE);
        }

        // A null result means the label type has no icon, so the icon view is hidden rather than
        // left showing a recycled image.
        Integer labelTypeRet = SmallVideoHelper.getLabelIconRes(data.getVideoLabelType());
        if (labelTypeRet != null) {
            viewHolder.labelTypeIv.setVisibility(View.VISIBLE);
            viewHolder.labelTypeIv.setImageResource(labelTypeRet);
        } else {
            viewHolder.labelTypeIv.setVisibility(View.GONE);
        }

        // A cached user wins: if its 100x100 url is empty and iconIndex is 0, the full iconUrl is
        // loaded with default options, otherwise the small url with small options; with no cached
        // user, the anchor logo url is used with an index parsed from the extend entry keyed 1010,
        // and safeParseInt handles a missing value.
        UserInfo userInfo = ICoreManagerBase.getUserCore().getCachedUserInfo(data.ownerId.longValue());
        if (userInfo != null){
            if (userInfo.iconUrl_100_100.equals("") && userInfo.iconIndex == 0){
                FaceHelperFactory.loadFace(userInfo.iconUrl, userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace, viewHolder.userPicIv, ImageOptions.defaultOptions(),R.drawable.ui_module_default_icon);
            }else{
                FaceHelperFactory.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace, viewHolder.userPicIv, ImageOptions.smallOptions(), R.drawable.ui_module_default_icon);
            }
        }else{
            Uint32 attribute = new Uint32(1010);
            String attributeStr = data.extend.get(attribute);
            FaceHelperFactory.loadFace(data.getAnchorLogoUrl(), StringUtils.safeParseInt(attributeStr), FaceHelperFactory.FaceType.FriendFace, viewHolder.userPicIv, ImageOptions.smallOptions(), R.drawable.ui_module_default_icon);
        }

        // Outside edit mode the row's flag is cleared on bind, so leaving edit mode and refreshing
        // unmarks rows, while the id lists stay as they are until clearSelection.
        if (editMode) {
            viewHolder.checkIv.setVisibility(View.VISIBLE);
            if (holder.detailRequested) {
                viewHolder.checkIv.setBackgroundResource(R.drawable.camera_share_checked);
            } else {
                viewHolder.checkIv.setBackgroundResource(R.drawable.camera_share_nocheck);
            }
        } else {
            holder.detailRequested = false;
            viewHolder.checkIv.setBackgroundResource(R.drawable.camera_share_nocheck);
            viewHolder.checkIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the cell without a parent, caches its child views, and adds a hidden check icon in
     * code with 10dp left and top margins; null data gives a null view.
     */
    private View createItemView(ShenquDetailMarshall data) {

        if (data == null) {
            return null;
        }

        View convertView = View.inflate(activity, R.layout.shenqu_square_item_view, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.thumbnailIv = (DynamicHeightImageView) convertView.findViewById(R.id.videoPicIv);
        viewHolder.userPicIv = (CircleImageView) convertView.findViewById(R.id.square_user_pic_iv);
        viewHolder.stateTv = (TextView) convertView.findViewById(R.id.videoLikeCountsTv);
        viewHolder.likeNumberTv = (TextView) convertView.findViewById(R.id.square_like_number_tv);
        viewHolder.uploadFailedView = (UploadFailedView) convertView.findViewById(R.id.upload_reflash_layout);
        viewHolder.labelTypeIv = (ImageView) convertView.findViewById(R.id.tv_video_label_type);

        viewHolder.checkIv = new RecycleImageView(activity);
        viewHolder.checkIv.setBackgroundResource(R.drawable.camera_share_nocheck);
        RelativeLayout.LayoutParams checkIvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkIvLayoutParams.leftMargin = (int) DensityUtils2.dip2px(10.0F, AppConfig.getInstance().getContext());
        checkIvLayoutParams.topMargin = (int) DensityUtils2.dip2px(10.0F, AppConfig.getInstance().getContext());
        viewHolder.checkIv.setVisibility(View.INVISIBLE);
        // The check icon is added only when the root is a ViewGroup, and its RelativeLayout params
        // take effect as intended only under a RelativeLayout root.
        if (convertView instanceof ViewGroup) {
            ((ViewGroup) convertView).addView(viewHolder.checkIv, checkIvLayoutParams);
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Read on each bind and each click; setEditMode itself does not notify, so cells show or hide
     * check icons only after a refresh such as refreshItems.
     */
    private boolean editMode = false;
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private List<String> selectedVideoIds = new ArrayList<String>();
    private List<String> selectedLocalVideoIds = new ArrayList<String>();

    /**
     * Returns the live list, so changes made by the caller act on the adapter's own selection.
     */
    public List<String> getSelectedVideoIds() {
        return selectedVideoIds;
    }

    public List<String> getSelectedLocalVideoIds() {
        return selectedLocalVideoIds;
    }

    /**
     * Empties only the id lists; detailRequested flags on rows stay until a bind outside edit mode
     * or removeSelectedItems.
     */
    public void clearSelection() {
        if (selectedVideoIds.size() > 0) {
            selectedVideoIds.clear();
        }
        if (selectedLocalVideoIds.size() > 0) {
            selectedLocalVideoIds.clear();
        }
    }

    /**
     * Removes rows by their detailRequested flag rather than by the id lists, and notifies only
     * when at least one row was dropped.
     */
    public void removeSelectedItems() {
        boolean removed = false;
        Iterator<ShenquDetailHolder> iterator = videos.iterator();
        while (iterator.hasNext()) {
            ShenquDetailHolder next = iterator.next();
            if (next.detailRequested) {
                removed = true;
                iterator.remove();
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
    }
    /**
     * Removes only the first row whose resId matches, notifies, and stops; rows with a null holder
     * or detail are skipped.
     */
    public void removeItemByResId(long resId) {
        Iterator<ShenquDetailHolder> iterator = videos.iterator();
        while (iterator.hasNext()){
            ShenquDetailHolder next = iterator.next();
            if (next != null && next.detail != null && next.detail.resId.longValue() == resId){
                iterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }
    public int getVideoCount() {
        return videos.size();
    }

    /**
     * Copies the rows, clears, and re-adds them in the same order, which triggers two
     * notifications and rebinds every visible cell.
     */
    public void refreshItems() {
        LinkedList<ShenquDetailHolder> backup = new LinkedList<ShenquDetailHolder>();
        backup.addAll(videos);
        clearVideos();
        addVideos(backup);
    }

    /**
     * newData must be non-null; rows flagged detailLoaded are taken out and returned, and newData
     * goes in front. For example rows [A loaded, B] with newData [C] become [C, B] and return [A].
     */
    public List<ShenquDetailHolder> removeHiddenItems(List<ShenquDetailHolder> newData) {
        List<ShenquDetailHolder> hiddenItems = new ArrayList<ShenquDetailHolder>();
        Iterator<ShenquDetailHolder> iterator = videos.iterator();
        while (iterator.hasNext()) {
            ShenquDetailHolder next = iterator.next();
            if (next.detailLoaded) {
                iterator.remove();
                hiddenItems.add(next);
            }
        }
        if (newData.size() > 0) {
            insertVideos(0, newData);
        }
        // insertVideos notifies only for non-empty newData, so this covers the case where rows
        // were removed but nothing was inserted.
        if (hiddenItems.size() > 0) {
            notifyDataSetChanged();
        }
        return hiddenItems;
    }
}
