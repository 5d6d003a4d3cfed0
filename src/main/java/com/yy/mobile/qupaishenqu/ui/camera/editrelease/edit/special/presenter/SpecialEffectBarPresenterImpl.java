/*
 * Draws the record of pressed special effects as colored bands over the video seek bar.
 * attachViews puts two views into the seek bar's container: an ImageView backed by an ARGB bitmap
 * for finished effects, and a SpecialEffectBarItemView that grows while an effect is held. One
 * press runs onItemDown, then onItemProgress as playback moves, then onItemUp. Down appends an
 * entry with its start pixel and time, progress stretches the live bar, and up fills in the end
 * and the duration, resets the live bar and repaints the bitmap from the whole list. The list is
 * handed out by getItems and as a public field, so outside changes show on the next refreshBitmap.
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

import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.SpecialEffectEditView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.view.SpecialEffectBarItemView;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoImageSeekBar;
import com.yy.mobile.util.DimenUtils;
import com.yy.mobile.util.ListUtils;
import com.yy.mobile.util.log.YLog;
import com.yy.mobile.util.valid.ValidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 〈一句话功能简述〉
 * 视频特效编辑
 */

public class SpecialEffectBarPresenterImpl implements SpecialEffectBarPresenter {
    // view
    private Context context;
    /**
     * Supplies the seek bar, pixel-to-time conversion and player pause; the presenter holds no
     * player of its own.
     */
    private SpecialEffectEditView view;

    // 视频特效bar
    private ImageView barImageView;
    /**
     * Sized to the seek bar's track; stays null until the bar has a measured width and height.
     */
    private Bitmap barBitmap;// 视频特效bar bitmap
    /**
     * Made lazily in refreshBitmap over barBitmap; every band is painted through it.
     */
    private Canvas barCanvas;

    // 特效view
    private SpecialEffectBarItemView barItemView;  //长按显示的颜色条
    /**
     * Set by onItemDown and cleared by onItemUp; onItemProgress ignores progress ticks while it is
     * false.
     */
    private boolean pressed;
    private Paint paint;
    /**
     * CLEAR wipes pixels to transparent, while SRC writes the paint color, alpha included, in
     * place of what is there, so a later band replaces an earlier one where they overlap instead
     * of blending.
     */
    private PorterDuffXfermode clearXfermode;
    private PorterDuffXfermode srcXfermode;

    /**
     * Order matters: the last entry is the effect being pressed, and onItemUp and removeLastItem
     * act on the tail.
     */
    public List<SpecialEffectInfo> specialEffectInfos;

    public SpecialEffectBarPresenterImpl(Context context, SpecialEffectEditView view) {
        this.context = context;
        this.view = view;


        // FIT_XY stretches the bitmap to the view's layout size.
        barImageView = new ImageView(this.context);
        barImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        specialEffectInfos = new ArrayList<>();
        paint = new Paint();
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    }

    @Override
    public void attachViews() {
        addBarImageView();
        addBarItemView();
    }

    private void addBarImageView() {
        // Runs once: if the seek bar is not measured yet, no bitmap is made, nothing is added, and
        // the next attachViews retries.
        if (barBitmap == null) {
            VideoImageSeekBar seekBar = view.getSeekBar();
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Width and left margin match the seek bar's track, so x in the bitmap lines up with
            // the progress position.
            barParams.width = seekBar.barWidth;
            barParams.leftMargin = seekBar.barLeftMargin;
            barImageView.setLayoutParams(barParams);

            // Before layout the measured height is 0, so createBarBitmap returns null and nothing
            // is added.
            barBitmap = createBarBitmap(seekBar.barWidth, seekBar.getMeasuredHeight());
            if (barBitmap != null) {
                barImageView.setImageBitmap(barBitmap);
                seekBar.container.addView(barImageView);

                // Brought to the front so the bands draw above the seek bar's other children.
                barImageView.bringToFront();
            }
        } else {
            barImageView.bringToFront();
        }
    }

    private Bitmap createBarBitmap(int width, int height) {
        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        return null;
    }

    private void addBarItemView() {
        if (barItemView == null) {
            /**
             * 滑块条
             */
            VideoImageSeekBar seekBar = view.getSeekBar();
            barItemView = new SpecialEffectBarItemView(context);
            // A right edge of 0 starts the live bar empty; bottom spans the seek bar's full
            // measured height.
            barItemView.right = 0;
            barItemView.top = 0;
            barItemView.alpha = 1;
            barItemView.bottom = seekBar.getMeasuredHeight();
            // A white placeholder until onItemDown sets the pressed effect's color.
            barItemView.colorString = "#FFFFFF";
            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            itemParams.width = seekBar.barWidth;
            itemParams.leftMargin = seekBar.barLeftMargin;
            barItemView.setLayoutParams(itemParams);
            seekBar.container.addView(barItemView);

            barItemView.bringToFront();
        } else {
            barItemView.bringToFront();
        }
    }

    /**
     * Keep these values in step with addBarItemView. Requires attachViews to have created
     * barItemView.
     */
    private void resetBarItemView() {

        VideoImageSeekBar seekBar = view.getSeekBar();

        barItemView.right = 0;
        barItemView.top = 0;
        barItemView.alpha = 1;
        barItemView.bottom = seekBar.getMeasuredHeight();
        barItemView.colorString = "#FFFFFF";
        barItemView.invalidate();

    }

    /**
     * Requires attachViews first, since barItemView is used directly. Only start fields are set
     * here; onItemUp fills the end.
     */
    @Override
    public SpecialEffectInfo onItemDown(String color) {
        pressed = true;
        barItemView.colorString = color;
        // 204 of 255 is about 80% opacity; the same value is stored in the entry and used when it
        // is painted.
        barItemView.alpha = 204;

        VideoImageSeekBar seekBar = view.getSeekBar();
        double progress = seekBar.getCurrentProgress();
        int mImageBarLen = seekBar.barWidth;
        // Progress is a percent of the track. Example: progress 25.3 with barWidth 400 gives
        // ceil(101.2) = 102.
        barItemView.left = (int) Math.ceil((progress / 100) * mImageBarLen);

        //添加特效信息
        SpecialEffectInfo info = new SpecialEffectInfo();
        info.startX = barItemView.left;
        // startTime is kept so onItemUp can turn the end time into a duration.
        info.startTime =view.positionToTime(info.startX);

        info.startY = 0;
        // Each band covers the full height of the seek bar.
        info.endY = seekBar.getMeasuredHeight();
        info.color = color;
        info.alpha = barItemView.alpha;

        specialEffectInfos.add(info);
        YLog.info("VideoSpecialEffectBarPresentor","onSpecialEffectBarItemDown " +
                "progress:" + progress + ";mImageBarLen:" + mImageBarLen + ";startX:" + barItemView.left);
        return info;
    }

    @Override
    public void onItemProgress(double progressSpecial) {
        if (pressed) {
            VideoImageSeekBar seekBar = view.getSeekBar();
            int mImageBarLen = seekBar.barWidth;
            double progress = seekBar.getCurrentProgress();

            // Same ratio as onItemDown but truncated, plus 1dp so the live bar shows a sliver even
            // at its start. Example: barWidth 400 and progress 50 give 200 plus one dip in pixels.
            barItemView.right = (int) (((progress * 1.0) / 100) * mImageBarLen) + DimenUtils.dipToPx(context, 1.0F);
            barItemView.invalidate();

            YLog.info("VideoSpecialEffectBarPresentor","onSpecialEffectBarItemProgress,progress: " +
                    progressSpecial + ";mImageBarLen:" + mImageBarLen + ";endX:" + barItemView.right);
        }
    }

    @Override
    public SpecialEffectInfo onItemUp() {
        // Playback is paused before the end progress is read.
        view.pausePlayer();
        pressed = false;
        // The live bar returns to empty, so afterwards only the bitmap shows the finished band.
        resetBarItemView();
        //更新特效信息
        SpecialEffectInfo info = null;
        if (!ListUtils.isEmpty(specialEffectInfos)) {
            // The tail entry is the one onItemDown appended for this press.
            info = specialEffectInfos.get(specialEffectInfos.size() - 1);

            VideoImageSeekBar seekBar = view.getSeekBar();

            int mImageBarLen = seekBar.barWidth;
            double progress = seekBar.getCurrentProgress();


            // The truncated pixel is used for timing; endX adds 1dp for drawing only. Example:
            // progress 60 with width 400 gives endPosition 240, and endTime = positionToTime(240)
            // - startTime is a duration, not an end time.
            int endPosition = (int) ((progress / 100) * mImageBarLen);
            info.endX = DimenUtils.dipToPx(context, 1.0F) + endPosition;
            info.endTime = view.positionToTime(endPosition) - info.startTime;


            YLog.info("VideoSpecialEffectBarPresentor","onSpecialEffectBarItemUp,endTime:" + info.endTime
                    + ";startTime:" + info.startTime + ";startX: "+info.startX+";endX:" + info.endX
            +";mProgress:" + progress + ";mImageBarLen:" + mImageBarLen);

            refreshBitmap(specialEffectInfos);
        }
        return info;
    }

    @Override
    public void refreshBitmap(List<SpecialEffectInfo> infos) {
        // The clear paint is set up first, so an existing canvas is wiped whole before the bands
        // are redrawn.
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(clearXfermode);
        if (barCanvas == null) {
            if (barBitmap != null) {
                // On first use the canvas wraps the newly made bitmap, so there is nothing to
                // clear yet; with no bitmap nothing is drawn.
                barCanvas = new Canvas(barBitmap);
            }
        } else {
            barCanvas.drawPaint(paint);
        }

        // A null or empty list leaves the bitmap wiped, which is how clearItems empties the bar.
        if (barCanvas != null && !ListUtils.isEmpty(infos)) {
            for (SpecialEffectInfo info : infos) {
                if (info != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("refreshSpecialBarBitmap ");
                    sb.append("startX:" + info.startX).append(";");
                    sb.append("endX:" + info.endX);
                    YLog.info("VideoSpecialEffectBarPresentor",sb.toString());

                    paint.setColor(Color.TRANSPARENT);
                    paint.setXfermode(clearXfermode);
                    // Each band's rectangle is cleared first and then filled.
                    barCanvas.drawRect(info.startX, info.startY, info.endX, info.endY, paint);

                    paint.setXfermode(null);
                    // A blank color paints transparent; a color string that Color.parseColor
                    // cannot read makes it throw, and nothing here catches that.
                    if (!ListUtils.isBlank(info.color)) {
                        paint.setColor(Color.parseColor(info.color));
                    } else {
                        paint.setColor(Color.TRANSPARENT);
                    }
                    // setAlpha replaces the alpha taken from the color with the stored one, such
                    // as 204 for bands from onItemDown.
                    paint.setAlpha(info.alpha);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setXfermode(srcXfermode);
                    barCanvas.drawRect(info.startX, info.startY, info.endX, info.endY, paint);
                }
            }
        }

        // The ImageView is redrawn so the changed bitmap shows.
        barImageView.invalidate();
    }

    @Override
    public void setItems(List<SpecialEffectInfo> specialEffectInfos) {
        // Null or empty input keeps the current list, so this cannot empty it; clearItems does
        // that. Entries are copied into the same list object, and the bitmap is not repainted
        // here.
        if (!ValidUtils.isEmpty(specialEffectInfos)) {
            this.specialEffectInfos.clear();
            this.specialEffectInfos.addAll(specialEffectInfos);
        }
    }

    @Override
    public void recycleBitmap() {
        // barBitmap stays set after this, so attachViews will not make a new one; call only when the
        // bar is finished.
        if (barBitmap != null && !barBitmap.isRecycled()) {
            try {
                // Errors from recycle are logged and not rethrown.
                barBitmap.recycle();
            } catch (Throwable throwable) {
                YLog.error("VideoSpecialEffectBarPresentor",throwable);
            }
        }
    }

    @Override
    public SpecialEffectInfo removeLastItem() {
        SpecialEffectInfo info = null;
        if (!ListUtils.isEmpty(specialEffectInfos)) {
            info = specialEffectInfos.get(specialEffectInfos.size() - 1);
            specialEffectInfos.remove(info);
            // The remaining bands are repainted so the removed one disappears from the bar.
            refreshBitmap(specialEffectInfos);
        }
        return info;
    }

    @Override
    public void clearItems() {
        // 清空
        if (!ListUtils.isEmpty(specialEffectInfos)) {
            specialEffectInfos.clear();
            // Passing null only clears the bitmap.
            refreshBitmap(null);
        }
    }

    @Override
    public boolean hasItems() {
        return specialEffectInfos != null && specialEffectInfos.size() > 0;
    }

    @Override
    public List<SpecialEffectInfo> getItems() {
        // Returns the live list, not a copy, so a caller's edits change what the next
        // refreshBitmap draws.
        return specialEffectInfos;
    }
}
