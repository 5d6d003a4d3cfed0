/*
 * Fills a grid of square cells, four per row, from a list of per-user material entries. Position 0
 * shows only the owner-play layout, and every other position shows that user's nickname and the
 * cover of the material whose orderNum equals selectedOrderNum. updateData stores a new list and
 * order number but does not call notifyDataSetChanged.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.ScreenUtils;

import java.util.List;

public class ScriptMemberAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    private List<ScriptUserMaterials> materialList;
    /**
     * The material orderNum whose cover each member cell shows; set in the constructor and
     * replaced by updateData.
     */
    private long selectedOrderNum;

    public ScriptMemberAdapter(Activity activity, long selectedOrderNum) {
        this.activity = activity;
        this.selectedOrderNum = selectedOrderNum;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public void updateData(List<ScriptUserMaterials> materialList, long orderNum) {
        this.materialList = materialList;
        this.selectedOrderNum = orderNum;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is not asked for any position.
        return !CollectionUtils.isEmpty(materialList) ? materialList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        if (!CollectionUtils.isEmpty(materialList)) {
            return materialList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id, so ids are not stable across data changes.
        return i;
    }

    // Four items per row after subtracting the spacing
    private int getItemSize() {
        // For example, on a screen 1080 px wide where 15 dp converts to 45 px, each cell is (1080
        // - 45) / 4 = 258 px square.
        int space = ScreenUtils.getInstance().dip2px(15);
        return ((ScreenUtils.getInstance().getScreenWidth() - space) / 4);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_video_script_member, null);
            viewHolder = new ViewHolder((YYRelativeLayout) view.findViewById(R.id.rlOwerPlay), (YYRelativeLayout) view.findViewById(R.id.rlMemberItem));
            // Size is set only when a cell is inflated; recycled cells keep the square size they
            // were created with.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(getItemSize(), getItemSize());
            view.setLayoutParams(params);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The list is read directly here; getCount returning 0 for a null list keeps this from
        // being reached without data.
        ScriptUserMaterials userMaterials = materialList.get(i);
        if (userMaterials != null) {
            // For a null entry neither branch runs, so a recycled cell keeps the visibility and
            // content it last showed.
            if (i == 0) {
                viewHolder.ownerPlayLayout.setVisibility(View.VISIBLE);
                viewHolder.memberItemLayout.setVisibility(View.GONE);
            } else {
                viewHolder.ownerPlayLayout.setVisibility(View.GONE);
                viewHolder.memberItemLayout.setVisibility(View.VISIBLE);

                // Only memberItemLayout holds the cover and nickname views, so the owner-play cell
                // at position 0 never has its text or image set.
                viewHolder.nickNameView.setText(userMaterials.user.nickName);

                final String coverUrl = findCoverUrl(userMaterials);
                // When findCoverUrl finds no matching material, the loader gets no URL and the
                // placeholder drawable is passed as the fallback image.
                ImageLoader.loadImage(viewHolder.coverImage, coverUrl, R.drawable.small_video_transparent);
            }
        }

        return view;
    }

    private String findCoverUrl(ScriptUserMaterials userMaterials) {
        if (!CollectionUtils.isEmpty(userMaterials.materials)) {
            for (ScriptMaterialsInfo materialsInfo : userMaterials.materials) {
                // The first material with the selected orderNum wins; with selected 2 and
                // orderNums 1, 2, 2, the cover of the first 2 is used.
                if (materialsInfo.getOrderNum() == selectedOrderNum) {
                    return materialsInfo.coverUrl;
                }
            }
        }

        return "";
    }

    /**
     * Caches the two alternating layouts and looks up the cover and nickname views inside the
     * member layout once per inflated cell.
     */
    class ViewHolder {

        protected YYRelativeLayout ownerPlayLayout;
        protected YYRelativeLayout memberItemLayout;
        protected RecycleImageView coverImage;
        protected YYTextView nickNameView;

        public ViewHolder(YYRelativeLayout ownerPlayLayout, YYRelativeLayout memberItemLayout) {
            this.ownerPlayLayout = ownerPlayLayout;
            this.memberItemLayout = memberItemLayout;
            this.coverImage = (RecycleImageView) memberItemLayout.findViewById(R.id.ivVideoCover);
            this.nickNameView = (YYTextView) memberItemLayout.findViewById(R.id.tvNickName);
        }
    }
}
