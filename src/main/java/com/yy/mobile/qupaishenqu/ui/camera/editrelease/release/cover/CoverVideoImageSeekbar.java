/*
 * A horizontal strip of frame thumbnails scrolls beneath a fixed seek image, and the scroll offset
 * becomes a progress value and a frame index. setImageList builds the strip from a leading spacer
 * of width startOffset, one 55dp-wide, 73dp-tall thumbnail per path, and a trailing spacer; it
 * sums the thumbnail widths into imageBarLength. The scroll callbacks map the position back
 * through startOffset and imageBarLength. startOffset and the bar width come from the current
 * layout, so setImageList must run after layout. The listener must be set first, because
 * setImageList calls it.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.cover;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.label.CustomHorizontalScrollView;
import com.yy.mobile.util.DensityUtils;

import java.util.List;

public class CoverVideoImageSeekbar extends RelativeLayout{

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout imageListLayout;
    private RecycleImageView seekImage;
    private RelativeLayout.LayoutParams seekImageParams;
    private CustomHorizontalScrollView scrollView;

    /**
     * Progress is reported on a 0 to maxProgress scale.
     */
    private int maxProgress = 100;
    private int progress = 0;
    private ProgressChangeListener progressListener;

    private RelativeLayout seekbarContainer;

    private int startOffset;
    private int endOffset;
    private int imageBarLength;
    /**
     * Content x coordinate under the seek image's left edge, that is, the scroll amount plus the
     * seek image's left.
     */
    private int scrollPosition;

    private int itemHeight;
    private int itemWidth;
    private int edgeWidth;

    /**
     * Width factor for the last thumbnail. It stays 1.0 here, so every thumbnail is itemWidth
     * wide.
     */
    private double lastItemScale = 1.0;



    public CoverVideoImageSeekbar(Context context,AttributeSet attr,int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initView(context,attr,defStyleAttr);
    }

    public CoverVideoImageSeekbar(Context context,AttributeSet attr){
        super(context, attr);
        initView(context,attr,0);
    }

    private void initView(Context context,AttributeSet attr,int defStyleAttr){
        this.context = context;
        inflater =LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout_coverimage_seekbar, this,true);
        imageListLayout = (LinearLayout)rootView.findViewById(R.id.video_image_seekbar_list);
        seekImage = (RecycleImageView)rootView.findViewById(R.id.video_image_seekbar);
        scrollView = (CustomHorizontalScrollView)rootView.findViewById(R.id.video_image_horizontal_scrollview);
        seekbarContainer = (RelativeLayout)rootView.findViewById(R.id.video_image_seekbar_container);
        seekImageParams = (LayoutParams)seekImage.getLayoutParams();

        scrollView.setOnScrollListener(new CustomHorizontalScrollView.ScrollListener() {

            @Override
            public void onScrollEnd() {
                // Recomputed from the final scroll, and always reported as user-initiated.
                scrollPosition = scrollView.getScrollX()+seekImage.getLeft();
                // imageBarLength is non-zero only after setImageList with at least one path, which
                // also sets itemWidth, so neither division hits zero.
                if(progressListener!=null&&imageBarLength!=0){
                    // Example: itemWidth 110px with 10 images gives imageBarLength 1100; an offset
                    // of 550 gives progress 50 and position 550/110+1 = 6. An offset of exactly 0
                    // gives position 0, and 1 to 109 gives position 1.
                    int curProgress = ((scrollPosition-startOffset)*maxProgress)/imageBarLength;
                    int curPosition =((scrollPosition-startOffset)==0)?0:((scrollPosition - startOffset) / itemWidth + 1);
                    progressListener.onProgressChanged(curProgress,true,curPosition);
                }
            }

            @Override
            public synchronized void onScrollPositionChanged(int left, int top, int oldLeft, int oldTop,boolean fromUser) {
                scrollPosition = seekImage.getLeft()+left;
                if(progressListener!=null&&imageBarLength!=0){
                    int curProgress = ((scrollPosition-startOffset)*maxProgress)/imageBarLength;
                    int curPosition =((scrollPosition-startOffset)==0)?0:((scrollPosition - startOffset) / itemWidth + 1);
                    progressListener.onProgressChanged(curProgress,fromUser,curPosition);
                }
            }
        });

        // At construction imageBarLength and startOffset are 0, so correctPos is 0 and matches
        // scrollPosition, and no scroll happens.
        setProgress(progress);

    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        progressListener = listener;
    }

    private synchronized void setProgress(double value) {
        // Inverse of the callback mapping. Example: value 50 with imageBarLength 1100 and
        // startOffset 40 gives 590, and the view scrolls by 590 minus the current scrollPosition.
        final int correctPos = (int)((value*imageBarLength)/maxProgress+startOffset);
        if (correctPos != this.scrollPosition) {
            scrollView.smoothScrollTo(correctPos-this.scrollPosition + scrollView.getScrollX(), 0);
        }

    }

    public void setImageList(List<String> lstImagePath){
        imageListLayout.removeAllViews();
        itemHeight = DensityUtils.dpToPx(context,73.0F);
        itemWidth = DensityUtils.dpToPx(context, 55.0F);
        edgeWidth = DensityUtils.dpToPx(context, 55.0F);
        // Read from the seek image's current left, so this is 0 if the view has not been laid out
        // yet.
        startOffset = seekImage.getLeft();
        // The trailing spacer is wider than the leading one by edgeWidth.
        endOffset = startOffset + edgeWidth;
        scrollPosition = startOffset;

        //左边
        View view = new View(context);
        // With a leading spacer as wide as startOffset, the first thumbnail sits under the seek
        // image at scroll 0.
        LayoutParams layoutParams = new LayoutParams(startOffset,LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        imageListLayout.addView(view);

        imageBarLength = 0;
        for (int i = 0; i < lstImagePath.size(); i++) {
            RecycleImageView imageView = new RecycleImageView(context);
            int curImageWidth = itemWidth;
            if(i == lstImagePath.size()-1){
                curImageWidth = (int)(curImageWidth * lastItemScale);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(curImageWidth,itemHeight);
            lp.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(BitmapDrawable.createFromPath(lstImagePath.get(i)));
            imageListLayout.addView(imageView);
            imageBarLength +=curImageWidth;
        }
        //最右
        view = new View(context);
        layoutParams = new LayoutParams(endOffset,LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        imageListLayout.addView(view);

        scrollView.setBarLength(getWidth());
        scrollView.setImageBarLen(imageBarLength);
        scrollView.setSeekWidth(imageBarLength+startOffset+endOffset);

        // Called without a null check, so a listener must be set before setImageList. It reports
        // the reset to the start.
        progressListener.onProgressChanged(0,true,0);
    }

    public void setSeekBackgroundDrawable(Drawable drawable){
        seekImage.setImageDrawable(drawable);
    }

    /**
     * progress arrives as a double but is computed from integer division in the scroll callbacks,
     * so it takes whole values from 0 to maxProgress.
     */
    public interface ProgressChangeListener{
        /**
         * 拖动进度条回调
         */
        public void onProgressChanged(double progress,boolean isFromUser,int position);
    }
}
