/*
 * Feeds a list view with an artist's short videos: each row shows a snapshot, a play count, a like
 * count and, on the first row only, a "new" badge. The adapter keeps whichever list it was built
 * with or last given through setData, and getView binds rows from it by position. Inflated rows
 * are reused through a holder kept in the view tag.
 */
package com.yy.mobile.qupaishenqu.ui.anchorinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.ArrayList;
import java.util.List;

/**
 * 艺人短视频显示的适配器
 */

public class ShortVideoAdapter extends BaseAdapter {

    private Context context;
    private List<ShenquDetailMarshall> dataList = new ArrayList<>();
    private final int newVideoThreshold=1440;//作品更新的时间界限,在此之内 作品上标识为"new"

    public ShortVideoAdapter(Context context,List<ShenquDetailMarshall> dataList){
        this.dataList=dataList;
        this.context=context;
    }

    public void setData(List<ShenquDetailMarshall> dataList){
       this.dataList=dataList;
       notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList==null ? 0 :dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null; otherwise the position must be in range or get throws.
        return dataList==null || dataList.isEmpty() ? null :dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShenquDetailMarshall item = dataList.get(position);
        View view=convertView;
        ShortVideoViewHolder holder=null;
        // A new row is inflated and its child views are looked up once. The holder goes into the
        // view tag so that recycled rows skip these lookups.
        if(view==null){
            view=View.inflate(context, R.layout.shenqu_short_video_item,null);
            holder = new ShortVideoViewHolder();
            holder.albumImage= (RecycleImageView) view.findViewById(R.id.img_video_album);
            holder.playCount= (TextView) view.findViewById(R.id.tv_play_count);
            holder.goodCount= (TextView) view.findViewById(R.id.tv_good_coung);
            holder.newIcon= (ImageView) view.findViewById(R.id.img_is_new);
            view.setTag(holder);
        }else{
            holder = (ShortVideoViewHolder) view.getTag();
        }
        ImageLoader.loadImage(item.snapshoturl,holder.albumImage, ImageOptions.snapshotOptions(),
                604111334);
        holder.playCount.setText("播放"+formatCount(Integer.valueOf(item.getWatchCount())));
        holder.goodCount.setText(formatCount(Integer.valueOf(item.getLikeCount())));
        if (position==0 &&isWithinNewThreshold(item.margin.intValue())){//第一个短视频如果时间在界限内 需要添加new标识
            holder.newIcon.setVisibility(View.VISIBLE);
        }else{
            // This reset is needed because a recycled row that once showed the badge would
            // otherwise keep it.
            holder.newIcon.setVisibility(View.GONE);
        }
        return view;
    }

    static class ShortVideoViewHolder{
        RecycleImageView albumImage;
        TextView playCount;
        TextView goodCount;
        ImageView newIcon;
    }


    /**
     * Below 10000 the plain number is returned. Above that, count/10000 is rounded to one decimal:
     * 12345 gives 1.2345, then round(12.345)=12, so "1.2万". 20000 gives "2.0", and the regexes
     * strip the trailing 0 and then the dot, so "2万".
     */
    private String formatCount(int count) {
        String result= String.valueOf(count);
        double times = count / 10000d;//可以用数字计算大于等于10000的 检查多少个10000
        if (times >= 1) {
            result = "" + (double) (Math.round(times * 10)) / 10;
            if (result.indexOf(".") > 0) {
                result = result.replaceAll("0$", "").replaceAll("[.]$", "");
            }
            result += "万";
        }
        return result;
    }

    /**
     * The comparison is inclusive, so a margin exactly equal to the limit still counts as new.
     */
    private boolean isWithinNewThreshold(int time){
         return time<=newVideoThreshold;
    }


}
