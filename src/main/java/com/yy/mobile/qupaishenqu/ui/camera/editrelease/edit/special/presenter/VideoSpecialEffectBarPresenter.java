/*
 * Records effect spans in step with the seek bar and paints them onto a transparent bitmap laid
 * over it. attachViews has to run first, after the seek bar is measured, because it creates the
 * bitmap overlay and the live item view that onItemDown, onItemProgress and onItemUp use without
 * null checks. A press runs in three steps: onItemDown appends a new span at the current progress,
 * onItemProgress moves the live view's right edge while pressed is set, and onItemUp completes the
 * last span and repaints. All spans live in effectItems, which the undo, clear and repaint methods
 * share.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.SpecialEffectView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.view.SpecialEffectBarItemView;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoImageSeekBar;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSpecialEffectBarPresenter implements SpecialEffectBarPresenter {

    /**
     * Spans in the order they were recorded. The last element is the one onItemUp completes, and
     * getItems hands out this same list.
     */
    public List<SpecialEffectInfo> effectItems;
    /**
     * Set by onItemDown and cleared by onItemUp. onItemProgress does nothing while it is false.
     */
    private boolean pressed;
    private Context context;
    private SpecialEffectView view;
    /**
     * Created on the first refreshBitmap call that finds barBitmap present, and reused after that.
     */
    private Canvas barCanvas;
    private Bitmap barBitmap;
    private ImageView barImageView;
    private Paint paint;
    private PorterDuffXfermode clearMode;
    /**
     * Live span shown while a button is held. It is drawn apart from barBitmap, and
     * resetBarItemView puts it back to its starting values.
     */
    private SpecialEffectBarItemView itemView;
    /**
     * SRC writes the colour and alpha over what lies beneath instead of blending, so a later span
     * replaces an earlier one where they overlap.
     */
    private PorterDuffXfermode srcMode;

    /**
     * Attaches nothing yet. barImageView only joins the seek bar container in attachViews.
     */
    public VideoSpecialEffectBarPresenter(Context context, SpecialEffectView view) {
        this.context = context;
        this.view = view;
        barImageView = new ImageView(context);
        barImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        effectItems = new ArrayList<SpecialEffectInfo>();
        paint = new Paint();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    }

    @Override
    public void attachViews() {
        addBarImage();
        addBarItemView();
    }

    /**
     * Builds the overlay only once. If the seek bar has no width or height yet, barBitmap stays
     * null and the image view is not added, so a later call tries again.
     */
    private void addBarImage() {
        if (null == barBitmap) {
            VideoImageSeekBar seekBar = view.getSeekBar();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Uses the seek bar's bar width and left margin, so bitmap x coordinates match the x
            // values that onItemDown computes.
            layoutParams.width = seekBar.barWidth;
            layoutParams.leftMargin = seekBar.barLeftMargin;
            barImageView.setLayoutParams(layoutParams);
            barBitmap = createBarBitmap(seekBar.barWidth, seekBar.getMeasuredHeight());
            if (null != barBitmap) {
                barImageView.setImageBitmap(barBitmap);
                seekBar.container.addView(barImageView);
                barImageView.bringToFront();
            }
        } else {
            barImageView.bringToFront();
        }
    }

    private Bitmap createBarBitmap(int width, int height) {
        // Bitmap.createBitmap rejects sizes that are not positive, so an unmeasured bar gives null
        // here instead.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private void addBarItemView() {
        if (null == itemView) {
            VideoImageSeekBar seekBar = view.getSeekBar();
            itemView = new SpecialEffectBarItemView(context);
            itemView.right = 0;
            itemView.top = 0;
            itemView.alpha = 1;
            itemView.bottom = seekBar.getMeasuredHeight();
            itemView.colorString = "#FFFFFF";

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = seekBar.barWidth;
            layoutParams.leftMargin = seekBar.barLeftMargin;
            itemView.setLayoutParams(layoutParams);
            seekBar.container.addView(itemView);
            itemView.bringToFront();
        } else {
            itemView.bringToFront();
        }
    }

    /**
     * Restores the values set when the view was created and redraws it. itemView must already
     * exist, so attachViews has to come before onItemUp.
     */
    private void resetBarItemView() {
        VideoImageSeekBar seekBar = view.getSeekBar();
        itemView.right = 0;
        itemView.top = 0;
        itemView.alpha = 1;
        itemView.bottom = seekBar.getMeasuredHeight();
        itemView.colorString = "#FFFFFF";
        itemView.invalidate();
    }

    @Override
    public SpecialEffectInfo onItemDown(String color) {
        pressed = true;
        itemView.colorString = color;
        // 0xcc is 204 of 255. It is copied into the span and later passed to Paint.setAlpha when
        // the bitmap is painted.
        itemView.alpha = 0xcc;
        VideoImageSeekBar seekBar = view.getSeekBar();
        double progress = seekBar.getCurrentProgress();
        // Rounds up. For example, progress 25.1 with barWidth 400 gives 100.4, so left is 101.
        itemView.left = (int) Math.ceil(progress / 100 * seekBar.barWidth);

        SpecialEffectInfo info = new SpecialEffectInfo();
        info.startX = itemView.left;
        // The start time is taken from the pixel position, not from the raw progress, so times
        // follow bar pixels. endX and endTime stay unset until onItemUp.
        info.startTime = view.toTimeMillis(info.startX);
        info.startY = 0;
        info.endY = seekBar.getMeasuredHeight();
        info.color = color;
        info.alpha = itemView.alpha;
        // Appended last, because onItemUp completes whichever item is last in the list.
        effectItems.add(info);

        Logger.info("VideoSpecialEffectBarPresentor", "onSpecialEffectBarItemDown" + " progress:" + progress + ";mImageBarLen:" + seekBar.barWidth + ";startX:" + itemView.left);
        return info;
    }

    @Override
    public void onItemProgress(double progress) {
        if (pressed) {
            VideoImageSeekBar seekBar = view.getSeekBar();
            int mImageBarLen = seekBar.barWidth;
            double mProgress = seekBar.getCurrentProgress();
            // Truncates. For example, progress 50 with barWidth 400 gives endX 200, and the right
            // edge is 200 plus 1dp in pixels.
            int endX = (int) (mProgress * 1.0 / 100 * mImageBarLen);
            itemView.right = endX + DensityUtils.dip2px(context, 1);
            itemView.invalidate();
            Logger.info("VideoSpecialEffectBarPresentor", "onSpecialEffectBarItemProgress" + ",progress: " + progress + ";mImageBarLen:" + mImageBarLen + ";endX:" + itemView.right);
        }
    }

    @Override
    public SpecialEffectInfo onItemUp() {
        // Called before any checks, so the host is told about a change even when there is no span
        // to complete.
        view.notifyEffectChanged();

        pressed = false;

        resetBarItemView();

        if (CollectionUtils.isEmpty(effectItems)) {
            return null;
        }

        SpecialEffectInfo effectItem = effectItems.get(effectItems.size() - 1);

        VideoImageSeekBar seekBar = view.getSeekBar();
        int mImageBarLen = seekBar.barWidth;
        double mProgress = seekBar.getCurrentProgress();
        // Truncates, while onItemDown rounds up. The 1dp added on the next line goes into the
        // stored endX only and not into the time lookup.
        int endX = (int) (mProgress / 100 * mImageBarLen);
        effectItem.endX = endX + DensityUtils.dip2px(context, 1);
        // Holds a length, not an end point. With startX 100 and endX 200, endTime is
        // toTimeMillis(200) minus toTimeMillis(100).
        effectItem.endTime = view.toTimeMillis(endX) - effectItem.startTime;

        Logger.info("VideoSpecialEffectBarPresentor", "onSpecialEffectBarItemUp" + ",endTime:" + effectItem.endTime + ";startTime:" + effectItem.startTime +
                ";startX: " + effectItem.startX + ";endX:" + effectItem.endX + ";mProgress:" + mProgress + ";mImageBarLen:" +
                mImageBarLen);

        // Repaints every span, including the one just completed, because the live item view was
        // reset above.
        refreshBitmap(effectItems);

        return effectItem;
    }

    @Override
    public void refreshBitmap(List<SpecialEffectInfo> items) {
        // Paint colour 0 with CLEAR wipes pixels to transparent.
        paint.setColor(0);
        paint.setXfermode(clearMode);
        // A new bitmap starts transparent, so the first call only creates the canvas, and later
        // calls wipe the whole canvas first. Without barBitmap nothing is drawn, but the image
        // view is still invalidated.
        if (null == barCanvas) {
            if (null != barBitmap) {
                barCanvas = new Canvas(barBitmap);
            }
        } else {
            barCanvas.drawPaint(paint);
        }
        if (null != barCanvas && !CollectionUtils.isEmpty(items)) {
            for (SpecialEffectInfo item : items) {
                if (null != item) {
                    Logger.info("VideoSpecialEffectBarPresentor", "refreshSpecialBarBitmap" + " startX:" + item.startX + ";endX:" + item.endX);
                    paint.setColor(0);
                    paint.setXfermode(clearMode);// 设置Xfermode为PorterDuff.Mode.CLEAR
                    // Clears the span's rectangle first so the SRC fill below starts from
                    // transparent pixels.
                    barCanvas.drawRect(item.startX, item.startY, item.endX, item.endY, paint);
                    paint.setXfermode(null);

                    // A null or empty colour leaves colour 0. Color.parseColor throws
                    // IllegalArgumentException on a string it cannot read, and that stops the
                    // repaint.
                    if (!CollectionUtils.isNullOrEmpty(item.color)) {
                        paint.setColor(Color.parseColor(item.color));
                    } else {
                        paint.setColor(0);
                    }
                    // Applied after the colour, so the span's own alpha replaces the alpha of the
                    // parsed colour.
                    paint.setAlpha(item.alpha);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setXfermode(srcMode);
                    barCanvas.drawRect(item.startX, item.startY, item.endX, item.endY, paint);
                }
            }
        }

        barImageView.invalidate();
    }

    @Override
    public void setItems(List<SpecialEffectInfo> items) {
        if (!StringUtils.isEmpty(items)) {
            effectItems.clear();
            effectItems.addAll(items);
        }
    }

    @Override
    public void recycleBitmap() {
        if (null != barBitmap && !barBitmap.isRecycled()) {
            try {
                barBitmap.recycle();
            } catch (Throwable e) {
                Logger.error("VideoSpecialEffectBarPresentor", e);
            }
        }
    }

    @Override
    public SpecialEffectInfo removeLastItem() {
        if (!CollectionUtils.isEmpty(effectItems)) {
            SpecialEffectInfo info = effectItems.get(effectItems.size() - 1);
            effectItems.remove(info);
            refreshBitmap(effectItems);
            return info;
        }
        return null;
    }

    @Override
    public void clearItems() {
        if (!CollectionUtils.isEmpty(effectItems)) {
            effectItems.clear();
            refreshBitmap(null);
        }
    }

    @Override
    public boolean hasItems() {
        return effectItems != null && effectItems.size() > 0;
    }

    @Override
    public List<SpecialEffectInfo> getItems() {
        return effectItems;
    }
}
