/*
 * A strip of video frame thumbnails scrolls horizontally under a fixed slider image, and the
 * scroll position is turned into a progress value and a frame index for the listener. setImageList
 * builds the strip as a left spacer, the thumbnails and a right spacer, then passes its lengths to
 * the scroll view. Both scroll callbacks compute the same values from the scroll offset plus the
 * slider's left edge. setImageList reads the slider's laid-out left edge and this view's width at
 * call time. Until it runs with at least one image, totalLength stays 0 and the callbacks report
 * nothing.
 */
package com.yy.mobile.qupaishenqu.ui.camera.cover;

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
import com.yy.mobile.util.DimensionUtil;

import java.util.List;

/**
 * 视频封面制作
 */
public class CoverVideoImageSeekbar extends RelativeLayout {

    /**
     * Upper end of the progress scale: a slider over the end of the strip reports 100.
     */
    private int maxProgress = 100;
    private int minProgress = 0;

    private LayoutInflater inflater;
    private RecycleImageView seekbarImage;
    private RelativeLayout seekbarContainer;
    private RelativeLayout.LayoutParams seekbarLayoutParams;
    private CustomHorizontalScrollView scrollView;
    private LinearLayout imageListContainer;

    private int startOffset;//滑块（seekbarImage）的左边距
    private int endOffset;
    private int frameWidth;//FrameImage的宽度
    private int totalLength;//除去startOffset和endOffset的宽度
    private int imageHeight;
    private int imageWidth;
    /**
     * Width factor for the last thumbnail only; at 1.0 every thumbnail has the same width.
     */
    private double lastImageScale = 1.0;

    private int currentPosition;//当前滑块（CoverVideoImage）相当于左侧的距离

    private Context context;
    private View rootView;

    private OnProgressChangeListener progressListener;

    public interface OnProgressChangeListener {
        /**
         * progress arrives as a whole number because the callers compute it with int arithmetic.
         * actTrigger is true for scroll-end and the initial report, and otherwise follows the
         * scroll view's fromUser flag.
         */
        void onProgressChanged(double progress, boolean actTrigger,int currentItemIndex);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public CoverVideoImageSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CoverVideoImageSeekbar(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout_coverimage_seekbar, this, true);
        imageListContainer = (LinearLayout) rootView.findViewById(R.id.video_image_seekbar_list);
        seekbarImage = (RecycleImageView) rootView.findViewById(R.id.video_image_seekbar);
        scrollView = (CustomHorizontalScrollView) rootView.findViewById(R.id.video_image_horizontal_scrollview);
        seekbarContainer = (RelativeLayout) rootView.findViewById(R.id.video_image_seekbar_container);
        seekbarLayoutParams = (LayoutParams) seekbarImage.getLayoutParams();
        scrollView.setOnScrollListener(new CustomHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollEnd() {
                // Scroll offset plus the slider's left edge gives the strip position under the
                // slider, in the same coordinates as startOffset.
                currentPosition = scrollView.getScrollX() + seekbarImage.getLeft();
                if (progressListener != null && totalLength != 0) {
                    // Example: startOffset 100, four 165px frames (totalLength 660) and scrollX
                    // 330 give currentPosition 430 and (430-100)*100/660 = 50.
                    int progress = (currentPosition - startOffset) * (maxProgress) / totalLength;
                    // Index is 0 only at exactly the start. Any offset from 1 to 164 gives 1, so
                    // it is 1-based once the slider moves. In the example above, 330/165+1 = 3.
                    // The totalLength check also keeps imageWidth from being 0 here.
                    int currentItemIndex = (currentPosition - startOffset == 0) ? 0 : (currentPosition - startOffset) / imageWidth + 1;
                    progressListener.onProgressChanged(progress, true,currentItemIndex);
                }
            }

            @Override
            public synchronized void onScrollPositionChanged(int l, int t, int oldl, int oldt, boolean fromUser) {
                // l is the new horizontal scroll offset passed by the scroll view, used instead of
                // reading getScrollX().
                currentPosition = seekbarImage.getLeft() + l;
                if (progressListener != null && totalLength != 0) {
                    int progress = (currentPosition - startOffset) * (maxProgress) / totalLength;
                    int currentItemIndex = (currentPosition - startOffset == 0) ? 0 : (currentPosition - startOffset) / imageWidth + 1;
                    progressListener.onProgressChanged(progress, fromUser,currentItemIndex);
                }
            }
        });
        // At this point totalLength, startOffset and currentPosition are all 0, so desPosition
        // equals currentPosition and no scroll starts.
        setProgress(0);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    private synchronized void setProgress(double progress) {
        // Inverse of the callbacks' mapping: progress 50 with totalLength 660 and startOffset 100
        // gives 50*660/100+100 = 430.
        int desPosition = (int) ((progress * totalLength) / maxProgress + startOffset);
        if (desPosition != currentPosition) {
            // The scroll target is relative to the current offset, so it depends on
            // currentPosition having been kept in step by the callbacks.
            scrollView.smoothScrollTo(desPosition - currentPosition + scrollView.getScrollX(), 0);
        }
    }

    public void setImageList(List<String> imageList) {
        imageListContainer.removeAllViews();
        imageHeight = DimensionUtil.dip2px(context,73.0F);
        imageWidth = DimensionUtil.dip2px(context,55.0F);
        frameWidth = DimensionUtil.dip2px(context,55.0F);
        // The left spacer equals the slider's left edge, so at scroll 0 the first thumbnail starts
        // right under the slider.
        startOffset = seekbarImage.getLeft();
        // The right spacer is one frame wider than the left one, so the end of the last thumbnail
        // can still scroll under the slider.
        endOffset = startOffset + frameWidth;
        currentPosition = startOffset;

        // 左侧占位
        View startView = new View(context);
        startView.setLayoutParams(new RelativeLayout.LayoutParams(startOffset, LayoutParams.MATCH_PARENT));
        imageListContainer.addView(startView);

        totalLength = 0;
        for (int i = 0; i < imageList.size(); i++) {
            RecycleImageView imageView = new RecycleImageView(context);
            int width = imageWidth;
            if (i == imageList.size() - 1) {
                width = (int) (imageWidth * lastImageScale);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, imageHeight);
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each path is decoded into a full bitmap on the calling thread. If it cannot be
            // decoded, the result is null and the thumbnail stays empty.
            Drawable drawable = BitmapDrawable.createFromPath(imageList.get(i));
            imageView.setImageDrawable(drawable);
            imageListContainer.addView(imageView);
            // totalLength counts only thumbnails, not spacers, so progress runs from 0 at the
            // first frame to maxProgress at the end of the last.
            totalLength += width;
        }

        // 右侧占位
        View endView = new View(context);
        endView.setLayoutParams(new RelativeLayout.LayoutParams(endOffset, LayoutParams.MATCH_PARENT));
        imageListContainer.addView(endView);

        scrollView.setBarLength(getWidth());
        scrollView.setImageBarLen(totalLength);
        // The full scrollable content width is the spacers plus the thumbnails.
        scrollView.setSeekWidth(totalLength + startOffset + endOffset);

        // 初始位置
        if (progressListener != null) {
            // A new list always reports the start position as progress 0, index 0, whatever the
            // current scroll offset.
            progressListener.onProgressChanged(0,true,0);
        }
    }

    /**
     * 将SeekbarImage的src设置为外部参数
     */
    public void setSeekBackgroundDrawable(Drawable drawable) {
        seekbarImage.setImageDrawable(drawable);
    }
}
