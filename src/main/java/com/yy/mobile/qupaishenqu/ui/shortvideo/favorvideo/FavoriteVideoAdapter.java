/*
 * Backs a grid of favorited short videos with a growing list and, in edit mode, a selection map
 * keyed by each video's resid. Callers load pages through setData or appendData, switch modes with
 * setEditMode, and change the selection with toggleSelected or selectAll. getView reads editMode
 * and selectedMap on each bind to draw the selection badge, and getSelectedIds turns the map's
 * true entries into the ids used for deletion.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavorTinyVideoDetail;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteVideoAdapter extends BaseAdapter {

    private Context context;
    private List<FavorTinyVideoDetail> videoList;
    /**
     * Maps a video's resid to whether it is selected; a missing key and a false value both draw as
     * unselected and are both skipped by getSelectedIds.
     */
    private Map<Long, Boolean> selectedMap = null;
    private boolean editMode = false;

    public FavoriteVideoAdapter(Context context) {
        this.context = context;
        this.videoList = new ArrayList<>();
        selectedMap = new HashMap<>();
    }

    /**
     * Adds a following page after the current items; the argument must not be null, since addAll
     * would throw. videoList is assigned only in the constructor, so the null guard always passes.
     */
    public void appendData(List<FavorTinyVideoDetail> tinyVideoDetails) {
        if (this.videoList != null) {
            this.videoList.addAll(tinyVideoDetails);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces every item with a first page; the selection map is left as it is.
     */
    public void setData(List<FavorTinyVideoDetail> tinyVideoDetails){
        if (this.videoList != null) {
            this.videoList.clear();
            this.videoList.addAll(tinyVideoDetails);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the selection on both entering and leaving edit mode, so each edit session starts
     * with nothing selected.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        selectedMap.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode(){
        return this.editMode;
    }

    /**
     * Changes one video's selection, and only while in edit mode. The statistic event is sent only
     * when an entry becomes selected: a missing key becomes true with an event, a false entry
     * becomes true with an event, and a true entry becomes false without one.
     */
    public void toggleSelected(long videoId){
        if(!editMode || selectedMap == null){
            return;
        }
        if(selectedMap.containsKey(videoId)){
            boolean oldData = selectedMap.get(videoId);
            selectedMap.put(videoId, !oldData);
            if(!oldData) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53023", "0002");
            }
        }else{
            selectedMap.put(videoId, true);
            ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53023", "0002");
        }

        // at most 10 videos may be selected; undo the selection beyond that
        if(getSelectedIds().size() > 10){
            // Selecting an eleventh video makes the count 11, so its entry is set back to false.
            // No redraw is needed, because false draws the same as the unselected state it had
            // before.
            selectedMap.put(videoId, false);
            Toast.makeText(context, "最多选中10个", Toast.LENGTH_SHORT).show();
            return;
        }

        notifyDataSetChanged();
    }

    /**
     * Selecting marks every video loaded so far, without the ten-item check that toggleSelected
     * applies; deselecting empties the map.
     */
    public void selectAll(boolean isSelected){
        if(!editMode || selectedMap == null){
            return;
        }

        if(isSelected){
            for (FavorTinyVideoDetail video : videoList){
                selectedMap.put(video.resid, true);
            }
        }else{
            selectedMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding each id whose entry is true, or an empty list when nothing is
     * selected; the order follows HashMap iteration, not grid order.
     */
    public List<Uint64> getSelectedIds(){
        List<Uint64> selectedIds = new ArrayList<>();
        if(selectedMap != null && selectedMap.size() > 0){
            for(long key : selectedMap.keySet()){
                if(selectedMap.get(key)){
                    selectedIds.add(new Uint64(key));
                }
            }
        }
        return selectedIds;
    }

    @Override
    public int getCount() {
        return videoList != null && videoList.size() > 0 ? videoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the list's size.
        return videoList != null && videoList.size() > position ? videoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the video's resid as the item id, or 0 past the end of the list.
        return videoList != null && videoList.size() > position ? videoList.get(position).resid : 0;
    }

    /**
     * Caches a row's child views in the row's tag, so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        CircleImageView editStateIcon;
        ImageView labelTypeIcon;
        DynamicHeightImageView videoPic;
        CircleImageView attentionUserPic;
        TextView playCount;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_view_my_favor_shortvideo, null);
            vh.editStateIcon = (CircleImageView) convertView.findViewById(R.id.img_edit_state_icon);
            vh.labelTypeIcon = (ImageView) convertView.findViewById(R.id.tv_video_label_type);
            vh.videoPic = (DynamicHeightImageView) convertView.findViewById(R.id.iv_video_pic);
            vh.attentionUserPic = (CircleImageView) convertView.findViewById(R.id.attention_user_pic_iv);
            vh.playCount = (TextView) convertView.findViewById(R.id.tv_video_play_count);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        if (videoList != null && videoList.size() > position) {
            FavorTinyVideoDetail detail = videoList.get(position);
            // Sizes the staggered cell from the video's ratio before its snapshot is loaded.
            vh.videoPic.setHeightRatio(detail.ratio);
            ImageLoadUtils.loadImageScaled(vh.videoPic, detail.snapshoturl, R.drawable.default_icon_head);
            FaceHelperFactory.loadFace(detail.logo_url,
                    detail.logo_index, FaceHelperFactory.FaceType.FriendFace, vh.attentionUserPic, ImageOptions.defaultOptions(), R.drawable.default_user_portrait);

            vh.playCount.setText(detail.watchCount + "");

            // The helper returns null for resource types that have no label icon. The icon is
            // hidden then, and shown again when a recycled row gets a type that has one.
            Integer labelIconRes = SmallVideoHelper.getLabelIconRes(detail.resource_type);
            if(labelIconRes != null){
                vh.labelTypeIcon.setVisibility(View.VISIBLE);
                vh.labelTypeIcon.setImageResource(labelIconRes);
            }else {
                vh.labelTypeIcon.setVisibility(View.GONE);
            }

            // Visibility and background are set on every bind in both branches, because a recycled
            // row keeps whatever state the previous item left.
            if(editMode){
                vh.editStateIcon.setVisibility(View.VISIBLE);
                if(selectedMap != null && selectedMap.containsKey(detail.resid) &&
                        selectedMap.get(detail.resid)){
                    vh.editStateIcon.setBackgroundResource(R.drawable.icon_edit_state_selected);
                }else{
                    vh.editStateIcon.setBackgroundResource(R.drawable.icon_edit_state_unselected);
                }
            }else {
                vh.editStateIcon.setVisibility(View.GONE);
            }
        } else {
            // With no item for this position, only the picture ratio is reset to 0; the other
            // views keep their previous content.
            vh.videoPic.setHeightRatio((double) 0f);
        }
        return convertView;
    }


}
