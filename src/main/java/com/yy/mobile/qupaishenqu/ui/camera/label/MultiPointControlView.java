/*
 * Shows one movable, scalable and rotatable overlay item inside an AdvancedEditFrame parent. The
 * item is a still image with optional centred text, a GIF, a horizontally scrolling danmu text, a
 * frame-by-frame cartoon sticker, or an orange fitter sticker sized from an EffectConfig.
 * contentType picks the branch taken in updateMatrix, onDraw, onTouchEvent, getDuration, isInTime
 * and updateFrame. updateMatrix turns scale and degree into dragMatrix and, through
 * updateControlPoints, into the rotated frame corners and handle positions; updateLayout then
 * sizes and places the view around centerPoint. A background AnimationThread plays frames or
 * scrolls text, updateFrame seeks content to a playback time, and the save methods export content
 * as PNG files.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnDecodeListener so the GifDecoder created in setGifDecoderImage can report progress
 * back through onDecodeFinished.
 */
public class MultiPointControlView extends View implements OnDecodeListener {

    /**
     * setId and getId do not call the View implementations, so the id set here is held only in
     * this field.
     */
    private int viewId;

    /**
     * Used as the log tag in onDraw and onTouchEvent and as the prefix of the
     * NotSupportedException message.
     */
    private final String className = getClass().getSimpleName();

    /**
     * The intrinsic size of the turn drawable, taken in initPaints or setControlDrawable. It is
     * the drawn size of every handle, sets the hit radius in getTouchArea, and is added once to
     * the frame bounds in updateLayout so half a handle fits outside the frame on each side.
     */
    private int controlWidth;
    private int controlHeight;

    /**
     * Width and height of the axis-aligned box around the rotated, padded frame, set by
     * updateControlPoints; updateLayout adds the handle size to get the view size.
     */
    private int boundsWidth;
    private int boundsHeight;

    /**
     * Each content setter overwrites this value. A value outside the five constants draws no
     * content, makes getDuration return 1000 and makes isInTime return true.
     */
    private int contentType = CONTENT_TYPE_IMAGE;//0 image 1 gif 2 danmu 3 cartoon 4 orange fitter

    /**
     * Frame corners in view coordinates after rotation and the shift applied in
     * updateControlPoints; onDraw draws the frame through them and isPointInFrame tests touches
     * against them.
     */
    private Point bottomLeftPoint;
    private Point bottomRightPoint;
    private Point topRightPoint;
    private Point topLeftPoint;
    /**
     * These flags only decide which handles onDraw paints, except controlPointAvailable, which
     * getTouchArea also checks before it returns TOUCH_SCALE.
     */
    private boolean controlPointAvailable = true;
    private boolean copyPointAvailable = true;
    private boolean deletePointAvailable = true;


    /**
     * The left and top last passed to layout() by updateLayout. Touch coordinates are offset by
     * them to get parent coordinates, and updateLayout compares against them to skip a layout call
     * when the position has not moved.
     */
    private int layoutLeft;
    private int layoutTop;

    /**
     * Needed by fitToParent, the translate-point getters, drag bounds, deleteView, selectOnlyThis
     * and orange fitter sizing; release sets it to null.
     */
    private AdvancedEditFrame parentFrame;

    @Override
    public void setId(int id) {
        this.viewId = id;
    }

    @Override
    public int getId() {
        return this.viewId;
    }

    public void setControlPointAvailable(boolean available){
        controlPointAvailable = available;
    }

    /**
     * In the drag branch of onTouchEvent, any value other than 0, 1 or 2 blocks movement on both
     * axes.
     */
    private int dragMode = 0;

    /**
     * set the drag Mode
     * @param dragMode 0 all , 1 only xAxes, 2 only yAxes
     */
    public void setDragMode(int dragMode){
        this.dragMode = dragMode;
    }

    public void setCopyPointAvailable(boolean available){
        copyPointAvailable = available;
    }

    public void setDeletePointAvailable(boolean available){
        deletePointAvailable = available;
    }

    /**
     * Only stores the angle; unlike setImageDegree it does not call updateMatrix, so the change
     * shows after the next updateMatrix call.
     */
    public void setDegree(float degree) {
        this.degree = degree;

    }

    /**
     * Only stores the factor, with no clamping and no updateMatrix call; setImageScale applies the
     * change at once.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * framePaint draws both the dashed frame and the content bitmaps, so a replacement paint
     * changes both.
     */
    public void setPaint(Paint paint) {
        this.framePaint = paint;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Times in the same unit as the totalTime passed to isInTime and updateFrame; an endTime of 0
     * is treated as unset by setStartTime.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Fills in endTime only while it is still 0. For an image, getDuration returns 1000, so a
     * start of 2000 gives an end of 3000. Once endTime is nonzero, later calls move only the
     * start.
     */
    public void setStartTime(long _startTime) {
        this.startTime = _startTime;
        if (endTime == 0) {
            setEndTime(startTime + getDuration());
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long _endTime) {
        this.endTime = _endTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public MultiPointControlView(Context context) {
        this(context, null);
    }

    public MultiPointControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The largest share of the parent's width and height that fitToParent lets the view take.
     */
    private float maxSizeRatio = 0.75f;


    /**
     * Shrinks, never enlarges, using the view's current laid-out size, which includes the handle
     * margin. Example: parent 1000x800 and view 900x400 give limits 750x600; the width ratio
     * 750/900 = 0.833 is smaller than the height ratio 1, so scale is multiplied by 0.833.
     */
    public void fitToParent() {
        if (parentFrame == null
                || parentFrame.getWidth() == 0
                || parentFrame.getHeight() == 0) {
            return;
        }

        float maxHeight = parentFrame.getHeight() * maxSizeRatio;
        float maxWidth = parentFrame.getWidth() * maxSizeRatio;

        float heightRatio = 1.0f;
        float widthRatio = 1.0f;

        if (getHeight() > maxHeight) {
            heightRatio = maxHeight / getHeight();
        }

        if (getWidth() > maxWidth) {
            widthRatio = maxWidth / getWidth();
        }

        // Both ratios become the smaller one so the content keeps its aspect ratio while it
        // shrinks.
        widthRatio = heightRatio = heightRatio < widthRatio ? heightRatio : widthRatio;
        this.scale *= widthRatio;

        updateMatrix();
    }

    public MultiPointControlView(Context context, AttributeSet attrs,
                                 int defStyle) {
        // Field initializers have already run here, so initPaints finds the paints, text size and
        // colours set up.
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Stroke-style dashed paint set up in initPaints; onDraw also passes it to drawBitmap for
     * every content type.
     */
    private Paint framePaint = new Paint();
    private TextPaint textPaint = new TextPaint();

    /**
     * Shared StickerManager instance. Cartoon stickers are cached by name, so views showing the
     * same sticker use one loaded set of frames.
     */
    private StickerManager stickerCache = StickerManager.getInstance();

    /**
     * Output width and height, 480x640 by default. The translate-point getters, captureBitmap,
     * saveTextImage and saveCartoonFrames use it to map on-screen pixels to output pixels.
     */
    private int[] baseSize = {480, 640};


    /**
     * the matrix used to draw the bitmap and text
     */
    private Matrix dragMatrix = new Matrix();

    /**
     * the rotate point
     */
    private Point turnPoint = new Point();

    /**
     * the close point
     */
    private Point closePoint = new Point();

    /**
     * the copy point
     */
    private Point copyPoint = new Point();

    /**
     * draw the border line when editable is true
     */
    private Path framePath = new Path();

    /**
     * the bitmap to draw
     */
    private Bitmap bitmap;

    /**
     * custom function listener
     */
    private MultiPointControlListener listener;
    /**
     * Uniform scale and rotation in degrees that updateMatrix applies; touch scaling clamps scale
     * to 0.3–2.0, while degree accumulates without bound and is reduced with % 360 when used.
     */
    private float scale = 1.0f;
    private float degree = 0.0f;

    /**
     * Pixels between the content edge and the dashed frame on every side; setFramePadding replaces
     * it with a dp-converted value.
     */
    private int framePadding = 8;

    /**
     * the image mode, selects how the text size is computed in setText
     */
    public int imgMode = 0;

    /**
     * Horizontal inset on each side of image text. setText sets it per imgMode and lays the text
     * out in bitmapWidth minus twice this value; onDraw translates by it before drawing.
     */
    private int textOffset = 20;
    private int frameColor = Color.WHITE;
    private int frameWidth = 4;
    /**
     * Used to convert dp to pixels in setFramePadding and setFrameWidth.
     */
    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    /**
     * Both hold parent coordinates (event position plus layoutLeft/layoutTop), which stay stable
     * while the view itself moves; downPoint is moved to movePoint after each move so every event
     * handles only the change since the previous one.
     */
    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();
    /**
     * Results of getTouchArea, kept in touchMode between events of one gesture.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_SCALE = 2;
    private static final int TOUCH_DELETE = 3;
    private static final int TOUCH_SINGLE_TAP = 4;

    /**
     * Shift that moves the rotated frame's bounding box so its top-left sits at the origin; set by
     * updateControlPoints and applied to dragMatrix in updateMatrix.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Set by setImageBitmap and setImageDrawable. setText sizes image text from them, so text must
     * be set after the image for the sizes to match, as setImageWithMode does.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    /**
     * Danmu strip size and estimated text width in pixels. configureDanMu replaces the strip size,
     * and each setDanMu or setDanMuWithText call subtracts controlWidth from danMuWidth.
     */
    private int danMuWidth = 720;
    private int danMuHeight = 100;
    private int danMuTextWidth = 0;

    /**
     * Corner indices for getControlPoint: the close handle sits on the top-left corner and the
     * copy handle on the top-right.
     */
    private int closeLocation = 0;
    private int copyLocation = 1;

    public void setCustomFunctionListener(MultiPointControlListener listener) {
        this.listener = listener;
    }

    public void setImgMode(int imgMode){
        this.imgMode = imgMode;
    }

    /**
     * When false, the image branch of onDraw draws the bitmap without its text layout.
     */
    private boolean hasText = true;


    /**
     * Picks a text size from imgMode and the text length, relative to the bitmap's height (mode 0)
     * or width (other modes). Example: imgMode 0, bitmapHeight 200 and "abc" give 200/4 = 50. A
     * length outside the listed ranges, or an imgMode outside 0–4, keeps the current paint size.
     * text must be non-null because its length is read.
     */
    public void setText(String text) {
        this.text = text;
        //set the image text size dynamicly
        if(imgMode == 0){
            textOffset = 40;
            if (text.length() > 0 && text.length() <= 3) {
                textPaint.setTextSize(bitmapHeight / 4f);
            } else if (text.length() > 4 && text.length() <= 8) {
                textPaint.setTextSize(bitmapHeight / 5.5f);
            } else if (text.length() > 9 && text.length() <= 12) {
                textPaint.setTextSize(bitmapHeight / 6.5f);
            }
        }else if(imgMode == 1){
            textOffset = 20;
            if (text.length() > 0 && text.length() <= 5) {
                textPaint.setTextSize(bitmapWidth / 7f);
            } else if (text.length() > 5 && text.length() <= 8) {
                textPaint.setTextSize(bitmapWidth / 9f);
            } else if (text.length() > 9 && text.length() <= 20) {
                textPaint.setTextSize(bitmapWidth / 11f);
            }
        }else if(imgMode == 2){
            textOffset = 50;
            if (text.length() > 0 && text.length() <= 4) {
                textPaint.setTextSize(bitmapWidth / 1.5f);
            } else if (text.length() > 4 && text.length() <= 8) {
                textPaint.setTextSize(bitmapWidth / 2f);
            } else if (text.length() > 9 && text.length() <= 20) {
                textPaint.setTextSize(bitmapWidth / 2.7f);
            }
        }else if(imgMode == 3){
            textOffset = 20;
            if (text.length() > 0 && text.length() <= 6) {
                textPaint.setTextSize(bitmapWidth / 9f);
            } else if (text.length() > 7 && text.length() <= 12) {
                textPaint.setTextSize(bitmapWidth / 13f);
            }
        }else if(imgMode == 4){
            textOffset = dpToPx(getContext(),40);
            if (text.length() > 0 && text.length() <= 6) {
                textPaint.setTextSize(bitmapWidth / 5f);
            } else if (text.length() > 7 && text.length() <= 12) {
                textPaint.setTextSize(bitmapWidth / 6f);
            }
        }

        // Keeps the layout width non-negative when the two insets exceed the bitmap width, for
        // example a 60 px bitmap with a 40 px offset gives 0 rather than -20.
        int textWidth = bitmapWidth - textOffset * 2;
        textWidth = textWidth < 0 ? 0 : textWidth;
        // Both layouts share textPaint; onDraw switches the paint to STROKE in the stroke colour
        // before drawing the second layout, then back to FILL. The 0.9 factor tightens line
        // spacing.
        textLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, true);
        strokeTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, true);

        invalidate();
    }

    /**
     * When true, onDraw draws the outline layout under the filled text.
     */
    private boolean textStroke = false;

    public void setTextStroke(boolean stroke){
        if(stroke){
            this.textStroke = true;
        }else{
            this.textStroke = false;
        }
    }

    /**
     * Null until setText or a danmu text setter builds them.
     */
    private StaticLayout textLayout;
    private StaticLayout strokeTextLayout;
    /**
     * Text shown until setText or a danmu setter replaces it; setImageWithMode and setDanMu reuse
     * whatever value is here.
     */
    private String text = getResources().getString(R.string.double_click_to_edit);

    public String getText() {
        return text;
    }

    private int textColor = Color.BLUE;
    private int textStrokeColor = Color.BLACK;

    /**
     * Updates the paint as well as the field, because onDraw resets the paint to textColor after
     * drawing a stroke pass.
     */
    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Only stored; onDraw and saveTextImage apply it to the paint during the stroke pass.
     */
    public void setTextStrokeColor(int color){
        this.textStrokeColor = color;
    }

    /**
     * Passing false sets a zero radius, which removes the shadow layer from textPaint.
     */
    public void setTextShadowLayer(boolean shadow){
        if(shadow){
            textPaint.setShadowLayer(2, 0, 1, 0x40000000);
        }else{
            textPaint.setShadowLayer(0, 0, 0, 0xE0000000);
        }
    }

    /**
     * Base size for danmu text. configureDanMu sets it to half the strip height, and
     * getDanMuTextWidth estimates widths from it; setText writes image text sizes straight to the
     * paint and leaves this field alone.
     */
    private float textSize = 50f;
    private float textStrokeWidth = 3f;

    /**
     * Stroke width only matters while the paint is in STROKE style, that is during the outline
     * pass; saveTextImage scales it for export.
     */
    public void setTextStrokeWidth(float textStrokeWidth){
        this.textStrokeWidth = textStrokeWidth;
        textPaint.setStrokeWidth(textStrokeWidth);
    }

    // Dan Mu 's text location
    private int danMuX = 720;
    /**
     * Scroll speed in pixels per millisecond: the animation thread moves danMuX by speed × 10
     * every 10 ms, and getDuration divides pixel distances by it to get milliseconds.
     */
    private float danMuSpeed = 0.42f;

    /**
     * Centre of the view in parent coordinates. updateLayout positions the view around it and
     * drags move it; setCenterPoint stores the caller's object itself.
     */
    private PointF centerPoint = new PointF();

    //=======================for sticker===============//
    private GifDecoder gifDecoder = null;
    /**
     * Frame drawn for GIF and cartoon content. It is written by the animation thread, updateFrame
     * and onDecodeFinished, and read in onDraw.
     */
    private Bitmap currentFrame = null;
    /**
     * animationRunning is set false only in release; animationPaused keeps the thread alive but
     * makes it poll every 10 ms without changing frames.
     */
    private AnimationThread animationThread = null;
    private boolean animationRunning = true;
    private boolean animationPaused = false;


    /**
     * Must be called before any method that reads parentFrame, such as fitToParent, dragging,
     * deleteView or selectOnlyThis.
     */
    public void setParent(AdvancedEditFrame parent) {
        this.parentFrame = parent;
    }

    /**
     * Reused Point returned by the translate-point getters; each call overwrites the same object a
     * previous caller may still hold.
     */
    private Point translatePoint = new Point();

    /**
     * Maps the view's left and top from parent pixels to baseSize. Example: parent 960x1280 and
     * base 480x640 give factors of 0.5, so left 200 and top 300 become (100, 150).
     */
    public Point getTranslateLTPoint() {
        float scaleWidth = baseSize[0] / ((float)parentFrame.getWidth());
        float scaleHeight = baseSize[1] / ((float)parentFrame.getHeight());
        translatePoint.set((int)(scaleWidth * getLeft()), (int)(scaleHeight * getTop()));
        return translatePoint;
    }

    /**
     * Nonzero base dimensions replace baseSize for all later calls. A zero scaled size falls back
     * to the parent size, and the top argument is subtracted from the left edge before scaling.
     * Example: base 720x1280 and scaled 360x640 give a factor of 2, so left 50 with top 10 gives x
     * = (50 − 10) × 2 = 80.
     */
    public Point getScaledTranslatePoint(int baseWidth, int baseHeight, int scaledWidth, int scaledHeight, int top, int bottom){
        float scaleWidth = 0;
        float scaleHeight = 0;
        if(baseWidth != 0 && baseHeight != 0){
            baseSize[0] = baseWidth;
            baseSize[1] = baseHeight;
        }
        if(scaledHeight == 0 || scaledWidth == 0){
            scaleWidth = baseSize[0] / ((float)parentFrame.getWidth());
            scaleHeight = baseSize[1] / ((float)parentFrame.getHeight());
        }else{
            scaleWidth = baseSize[0] / ((float)scaledWidth);
            scaleHeight = baseSize[1] / ((float)scaledHeight);
        }
        Logger.info("label", "scaleWidth = " + scaleWidth + " scaleHeight = " + scaleHeight);
        translatePoint.set((int)(scaleWidth * (getLeft() - top)), (int)(scaleHeight * getTop()));
        return translatePoint;
    }

    public Matrix getDragMatrix(){
        return dragMatrix;
    }

    /**
     * Replaces the reused point object, so later getter calls write into the supplied Point.
     */
    public void setTranslatLTPoint(Point point) {
        this.translatePoint = point;
    }

    public int getContentType(){
        return this.contentType;
    }

    /**
     * Changes the output resolution used by the translate-point getters and the export methods.
     */
    public void setBaseSize(int baseWidth , int baseHeight){
        this.baseSize[0] = baseWidth;
        this.baseSize[1] = baseHeight;
    }

    /**
     * Sets up a dashed frame stroke (12 px dash, 6 px gap) and a bold, filled, anti-aliased text
     * paint, then loads the three handle drawables. The handle size comes from the turn drawable
     * only. If that drawable is a BitmapDrawable, its bitmap becomes the initial content, which
     * gives the image branch of the final updateMatrix call a bitmap to measure.
     */
    private void initPaints() {
        framePaint.setAntiAlias(true);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameWidth);
        framePaint.setStyle(Paint.Style.STROKE);

        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{12, 6}, 0);
        framePaint.setPathEffect(dashPathEffect);


        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        if (turnDrawable == null) {
            turnDrawable = getContext().getResources().getDrawable(R.drawable.video_edit_turn);
        }

        if (turnDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) turnDrawable).getBitmap();
        }

        controlWidth = turnDrawable.getIntrinsicWidth();
        controlHeight = turnDrawable.getIntrinsicHeight();

        if (closeDrawable == null) {
            closeDrawable = getContext().getResources().getDrawable(R.drawable.video_edit_close);
        }

        if (copyDrawable == null) {
            copyDrawable = getContext().getResources().getDrawable(R.drawable.video_edit_copy);
        }

        updateMatrix();
    }

    /**
     * View size is the frame's bounding box plus one handle size, centred on centerPoint. Example:
     * bounds 200x100, handle 40x40 and centre (300, 400) give a 240x140 view with left 180 and top
     * 330. layout is called only when that top-left differs from the last one.
     */
    public void updateLayout() {
        int childWidth = boundsWidth + controlWidth;
        int childHeight = boundsHeight + controlHeight;

        int topLeft_x = (int) (centerPoint.x - childWidth / 2);
        int topLeft_y = (int) (centerPoint.y - childHeight / 2);

        if (layoutLeft != topLeft_x || layoutTop != topLeft_y) {
            layoutLeft = topLeft_x;
            layoutTop = topLeft_y;
            layout(topLeft_x, topLeft_y,
                    childWidth + topLeft_x,
                    childHeight + topLeft_y);
        }
    }

    /**
     * Same geometry as updateLayout, but calls layout unconditionally and leaves layoutLeft and
     * layoutTop unchanged.
     */
    public void layoutAtCenter(){
        int childWidth = boundsWidth + controlWidth;
        int childHeight = boundsHeight + controlHeight;

        int topLeft_x = (int) (centerPoint.x - childWidth / 2);
        int topLeft_y = (int) (centerPoint.y - childHeight / 2);
        layout(topLeft_x, topLeft_y,childWidth + topLeft_x, childHeight + topLeft_y);
    }

    /**
     * Removes the view from its parent before notifying the listener, so the listener sees it
     * already detached.
     */
    public void deleteView(){
        parentFrame.removeView(this);
        if (listener != null)
            listener.onPointRemoved(this);
    }

    public void onSingleTap(){
        if (listener != null)
            listener.onPointSelected(this);
    }

    /**
     * Runs on the UI thread through the Runnable posted in onDecodeFinished, and notifies only
     * while the content is still a GIF.
     */
    public void onGifDecoded(){
        if(listener != null)
            if( contentType == CONTENT_TYPE_GIF){
                listener.onGifDecoded(this);
            }

    }

    public void onViewChanged(){
        if(listener != null){
            listener.onPointMoved(this);
        }
    }

    /**
     * Casts every child, so the parent must hold only MultiPointControlView children; it clears
     * editing on all of them, then turns it back on for this one.
     */
    public void selectOnlyThis() {
        for (int i = 0; i < parentFrame.getChildCount(); i++) {
            MultiPointControlView view = (MultiPointControlView) parentFrame
                    .getChildAt(i);
            view.setEditable(false);
        }
        this.setEditable(true);
    }

    /**
     * bringChildToFront changes the parent's drawing order so this item is drawn over its
     * siblings; requestLayout then lays the parent out again.
     */
    public void raiseToTop() {
        parentFrame.bringChildToFront(this);
        parentFrame.requestLayout();
    }

    /**
     * Values for contentType; the comment on that field lists the same mapping.
     */
    private static final int CONTENT_TYPE_IMAGE = 0;
    private static final int CONTENT_TYPE_GIF = 1;
    private static final int CONTENT_TYPE_TEXT = 2;

    private static final int CONTENT_TYPE_CARTOON = 3;
    private static final int CONTENT_TYPE_ORANGE_FITTER = 4;

    /**
     * use this function to set your bitmap
     */
    public void setImageBitmap(Bitmap _bitmap) {
        // The bitmap must be non-null since its size is read at once. Existing text layouts are
        // not rebuilt, so call setText afterwards to size text for the new bitmap.
        contentType = CONTENT_TYPE_IMAGE;
        this.bitmap = _bitmap;
        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
        updateMatrix();
    }

    /**
     * use this function to set the image drawable
     */
    public void setImageDrawable(Drawable drawable) {
        contentType = CONTENT_TYPE_IMAGE;
        // Only BitmapDrawable is accepted; any other drawable raises the unchecked
        // NotSupportedException before the content changes.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            updateMatrix();
        } else {

            throw new MultiPointControlView.NotSupportedException(className
                    + "not support this Drawable " + drawable);
        }

    }

    /**
     * use this function to set a resource pic
     */
    public void setImageResource(int resId) {
        Drawable drawable = getContext().getResources().getDrawable(resId);
        setImageDrawable(drawable);
    }

    /**
     * A missing or undecodable file returns before anything changes, so the current content stays.
     */
    public void setImageResource(String path){
        Bitmap bitmap = null;
        File file = new File(path);
        if(file.exists()){
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            return;
        }
        setImageBitmap(bitmap);
    }

    /**
     * Order matters: the mode and bitmap size must be in place before setText picks a text size
     * and layout width from them.
     */
    public void setImageWithMode(int resId,int mode){
        setImgMode(mode);
        setImageResource(resId);
        //set the image text size dynamicly in setText
        setText(text);
    }

    /**
     * Decides how onDecodeFinished reacts to decoder status; setGifImageType changes it only
     * before a decoder exists.
     */
    private GifImageType gifImageType = GifImageType.WAIT_FINISH;//0:wait gif decode finish ; 1: synchronize decoder gif ; 2: use cover

    /**
     * Any previous decoder is recycled before the new one is made. The decoder receives this view
     * as its listener, and start() begins decoding, whose results arrive through onDecodeFinished.
     */
    private void setGifDecoderImage(byte[] array) {
        contentType = CONTENT_TYPE_GIF;
        if (gifDecoder != null){
            gifDecoder.recycle();
            gifDecoder = null;
        }
        gifDecoder = new GifDecoder(array, this);
        gifDecoder.setView(this);

        gifDecoder.start();
    }

    private void setGifDecoderImage(InputStream is) {
        contentType = CONTENT_TYPE_GIF;
        if (gifDecoder != null){
            gifDecoder.recycle();
            gifDecoder = null;
        }
        gifDecoder = new GifDecoder(is,this);
        gifDecoder.setView(this);

        gifDecoder.start();
    }

    public void setGifImage(byte[] array){
        setGifDecoderImage(array);
    }

    public void setGifImage(InputStream inputStream) {
        setGifDecoderImage(inputStream);
    }

    /**
     * The raw resource stream is handed to the decoder and is not closed here.
     */
    public void setGifImage(int resourceId){
        InputStream is = getResources().openRawResource(resourceId);
        setGifDecoderImage(is);
    }

    /**
     * Throws FileNotFoundException when the file cannot be opened, before any decoder is replaced.
     */
    public void setGifImage(String filePath) throws FileNotFoundException{
        File file = new File(filePath);
        InputStream is = new FileInputStream(file);
        setGifDecoderImage(is);
    }


    /**
     * use this function to set a Dan Mu
     */
    public void setDanMu(boolean pointAvailable) {
        // Reuses the current text and estimates its width, but does not rebuild the text layouts.
        // Each call subtracts controlWidth from danMuWidth again, so repeated calls narrow the
        // strip further.
        setTextShadowLayer(true);
        contentType = CONTENT_TYPE_TEXT;
        controlPointAvailable = pointAvailable;
        danMuTextWidth = getDanMuTextWidth(text);
        danMuWidth = danMuWidth - controlWidth;
        textPaint.setFakeBoldText(false);
        updateMatrix();
    }

    /**
     * Unlike setDanMu, also resets endTime to startTime plus the scroll duration and builds
     * left-aligned layouts exactly as wide as the estimated text width, so the text stays on one
     * line when the estimate holds.
     */
    public void setDanMuWithText(String text , boolean pointAvailable) {
        setTextShadowLayer(true);
        contentType = CONTENT_TYPE_TEXT;
        this.text = text;
        controlPointAvailable = pointAvailable;
        danMuTextWidth = getDanMuTextWidth(text);
        danMuWidth = danMuWidth - controlWidth;
        endTime = startTime + getDuration();
        textPaint.setFakeBoldText(false);
        textLayout = new StaticLayout(this.text, textPaint, danMuTextWidth, Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, true);
        strokeTextLayout = new StaticLayout(this.text, textPaint, danMuTextWidth, Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, true);
        updateMatrix();
    }

    /**
     * The scroll starts at the right edge (widthPixels), and the strip width loses the padding on
     * both sides. Speed is converted to px/ms and text size set to half the strip height. Example:
     * 720 px width, 8 px padding, 100 px height and a 40 px handle give a width of 704, text size
     * 50, then 664 after setDanMuWithText subtracts the handle.
     */
    public void configureDanMu(String text,int widthPixels, int mDanMuHeight,int anMuSpeed , boolean pointAvailable){
        danMuX = widthPixels;
        danMuWidth = widthPixels;
        danMuWidth = this.danMuWidth - framePadding * 2;
        danMuHeight = mDanMuHeight;
        danMuSpeed = dpToPx(getContext(),anMuSpeed) / 1000.0F;
        textSize = mDanMuHeight / 2.0f;
        textPaint.setTextSize(textSize);
        setDanMuWithText(text, pointAvailable);
    }

    /**
     * Keeps the strip size and speed; only the text width, end time and layouts follow the new
     * text.
     */
    public void setDanMuText(String text) {
        this.text = text;
        danMuTextWidth = getDanMuTextWidth(text);
        endTime = startTime + getDuration();

        textLayout = new StaticLayout(this.text, textPaint, danMuTextWidth, Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, true);
        strokeTextLayout = new StaticLayout(this.text, textPaint, danMuTextWidth, Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, true);
        updateMatrix();
    }

    //================= orange fitter effect sticker =======//

    private EffectConfig orangeSticker;

    /**
     * Only stores the sticker and switches type, without calling updateMatrix; onDraw paints no
     * content for this type, only the frame and handles.
     */
    public void setOrangeFitterSticker(EffectConfig sticker) {

        orangeSticker = sticker;
        contentType = CONTENT_TYPE_ORANGE_FITTER;
    }

    public EffectConfig getOrangeFitterSticker(){
        return this.orangeSticker;
    }

    //=======================  end ================//

    //================ Handle cartoon frame animation ============//

    private CartoonSticker cartoonSticker;

    /**
     * contentType switches to cartoon before the null and empty checks, so those early returns
     * leave a cartoon view with no sticker, which onDraw skips. The view then uses the cached
     * instance with the same name, which may be a different object from the argument, loads its
     * frames once, and starts the animation.
     */
    public void setCartoonSticker(CartoonSticker sticker) throws IOException {
        contentType = CONTENT_TYPE_CARTOON;

        if (sticker == null) return;

        if (sticker.getFramePaths().length == 0) return;

        if (!stickerCache.hasSticker(sticker.getStickerName()))
            stickerCache.addSticker(sticker);

        if (!stickerCache.getSticker(sticker.getStickerName()).isLoaded())
            stickerCache.getSticker(sticker.getStickerName()).loadFrames();

        cartoonSticker = stickerCache.getSticker(sticker.getStickerName());

        updateMatrix();

        startAnimation();
    }

    /**
     * A new thread starts only if none is alive. The thread chooses its branch from contentType
     * when it starts, so a running thread keeps that branch even if the type changes later.
     */
    public void startAnimation() {
        animationRunning = true;
        if (animationThread == null || !animationThread.isAlive()) {
            animationThread = new AnimationThread();
            animationThread.start();
        }
    }

    /**
     * Shared by the animation thread and updateFrame, which both advance it modulo the frame
     * count.
     */
    private int cartoonFrameIndex = 0;

    private class AnimationThread extends Thread {
        @Override
        public void run() {
            // Each GIF frame is shown for its own delay; postInvalidate is used because this runs
            // off the UI thread.
            if (contentType == CONTENT_TYPE_GIF){
                if(gifDecoder == null) return;
                while (animationRunning) {
                    if (!animationPaused) {
                        GifFrame gifFrame = gifDecoder.nextFrame();
                        currentFrame = gifFrame.bitmap;
                        long dlay = gifFrame.delay;
                        postInvalidate();
                        SystemClock.sleep(dlay);
                    } else {
                        SystemClock.sleep(10);
                    }
                }
            } else if (contentType == CONTENT_TYPE_TEXT) {
                while (animationRunning) {
                    if (!animationPaused) {
                        // Each 10 ms tick moves the text left by speed × 10 pixels, truncated into
                        // the int field: at 0.42, 720 becomes 715. Once the text plus one handle
                        // width has fully left the strip, it jumps back to the right edge.
                        danMuX -= danMuSpeed * 10;
                        if (danMuX <= -(danMuTextWidth + controlWidth)) {
                            danMuX = danMuWidth + controlWidth;
                        }
                        postInvalidate();
                        SystemClock.sleep(10);
                    } else {
                        SystemClock.sleep(10);
                    }
                }
            } else if (contentType == CONTENT_TYPE_CARTOON) {
                if (cartoonSticker == null) return;
                while (animationRunning) {
                    if (!animationPaused) {
                        currentFrame = cartoonSticker.getFrame(cartoonFrameIndex);
                        long dlay = cartoonSticker.getFrameDelay(cartoonFrameIndex);
                        // The index wraps modulo the frame count, so the cartoon loops.
                        cartoonFrameIndex = ++cartoonFrameIndex
                                % cartoonSticker.getFrameCount();
                        postInvalidate();
                        SystemClock.sleep(dlay);
                    } else {
                        SystemClock.sleep(10);
                    }
                }
            }
        }
    }

    //=================== end ==============//

    @Override
    protected void onDraw(Canvas canvas) {
        // Positions the view from centerPoint before drawing, so a centre change by drag or setter
        // shows in the same frame.
        updateLayout();

        super.onDraw(canvas);

        Logger.info(className, "onDraw mContentType:" + contentType);
        //draw content
        if (contentType == CONTENT_TYPE_IMAGE) {
            if(bitmap == null){
                return ;
            }
            // Draws the bitmap through dragMatrix, then translates within the bitmap's own
            // coordinates to centre the text block vertically: bitmapHeight 200 and a layout 60
            // high give y = 70 plus the top padding.
            canvas.save();
            canvas.concat(dragMatrix);
            canvas.drawBitmap(bitmap, 0, 0, framePaint);

            if(hasText && textLayout != null){
                canvas.translate(textOffset, bitmapHeight / 2 - textLayout.getHeight()
                        / 2 + textLayout.getTopPadding());
                // The outline is drawn first and the fill over it. The paint is then put back to
                // FILL and textColor because both layouts share the paint.
                if(textStroke){
                    textPaint.setStyle(Paint.Style.STROKE);
                    textPaint.setColor(textStrokeColor);
                    if(strokeTextLayout != null){
                        strokeTextLayout.draw(canvas);
                    }
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(textColor);
                }
                if(textLayout != null){
                    textLayout.draw(canvas);
                }
            }
            canvas.restore();
        } else if (contentType == CONTENT_TYPE_GIF) {
            if(gifDecoder == null){
                return ;
            }
            // Until the animation supplies a frame, the decoder's first frame is shown.
            if(currentFrame == null){
                currentFrame = gifDecoder.getFirstFrame();
            }
            if(currentFrame == null){
                return ;
            }

            // Restoring to the saved count undoes the save and concat together.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.concat(dragMatrix);
            canvas.drawBitmap(currentFrame, 0, 0, framePaint);
            canvas.restoreToCount(saveCount);
        } else if (contentType == CONTENT_TYPE_TEXT) {
            canvas.save();
            canvas.concat(dragMatrix);
            // danMuX scrolls the text horizontally inside the strip, and the text is vertically
            // centred in danMuHeight.
            canvas.translate(danMuX, danMuHeight / 2 - textLayout.getHeight()
                    / 2 + textLayout.getTopPadding());
            if(textStroke){
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setColor(textStrokeColor);
                if(strokeTextLayout != null){
                    strokeTextLayout.draw(canvas);
                }
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(textColor);
            }
            if(textLayout != null){
                textLayout.draw(canvas);
            }
            canvas.restore();
        } else if (contentType == CONTENT_TYPE_CARTOON) {
            // Nothing is drawn until the animation thread or updateFrame supplies a frame.
            if (cartoonSticker == null)
                return;
            if (currentFrame == null) {
                return;
            }
            int saveCount = canvas.getSaveCount();
            canvas.save();

            canvas.concat(dragMatrix);
            canvas.drawBitmap(currentFrame, 0, 0, framePaint);
            canvas.restoreToCount(saveCount);
        } else if (contentType == CONTENT_TYPE_ORANGE_FITTER) {
            // Only the canvas state is saved and restored; no sticker content is drawn here.
            canvas.save();
            canvas.concat(dragMatrix);
            canvas.restore();
        }

        Logger.info(className, "onDraw isEditable:" + editable);

        // The frame and handles are drawn in plain view coordinates, outside dragMatrix, because
        // updateControlPoints has already rotated and shifted the corners.
        if (editable) {
            // Danmu content gets only top and bottom lines; the top line runs half a handle past
            // the right corner and the bottom line starts half a handle left of the left corner.
            if(contentType == CONTENT_TYPE_TEXT){
                framePath.reset();
                framePath.moveTo(topLeftPoint.x, topLeftPoint.y);
                framePath.lineTo(topRightPoint.x + controlWidth / 2, topRightPoint.y);
                framePath.moveTo(bottomLeftPoint.x - controlWidth / 2, bottomLeftPoint.y);
                framePath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
                canvas.drawPath(framePath, framePaint);
            }else {
                framePath.reset();
                framePath.moveTo(topLeftPoint.x, topLeftPoint.y);
                framePath.lineTo(topRightPoint.x, topRightPoint.y);
                framePath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
                framePath.lineTo(bottomLeftPoint.x, bottomLeftPoint.y);
                framePath.lineTo(topLeftPoint.x, topLeftPoint.y);
                canvas.drawPath(framePath, framePaint);
            }

            // Each handle is a drawable of handle size centred on its corner point.
            if(controlPointAvailable){
                turnDrawable.setBounds(turnPoint.x - controlWidth / 2, turnPoint.y
                        - controlHeight / 2, turnPoint.x + controlWidth / 2, turnPoint.y
                        + controlHeight / 2);
                turnDrawable.draw(canvas);
            }

            if(deletePointAvailable){
                closeDrawable.setBounds(closePoint.x - controlWidth / 2, closePoint.y
                        - controlHeight / 2, closePoint.x + controlWidth / 2,
                        closePoint.y + controlHeight / 2);
                closeDrawable.draw(canvas);
            }

            if(copyPointAvailable){
                // For danmu the copy drawable sits at the turn handle's position, where
                // getTouchArea reports a single tap for that content.
                if(contentType == CONTENT_TYPE_TEXT){
                    copyDrawable.setBounds(turnPoint.x - controlWidth / 2, turnPoint.y
                            - controlHeight / 2, turnPoint.x + controlWidth / 2, turnPoint.y
                            + controlHeight / 2);
                    copyDrawable.draw(canvas);
                }else {
                    copyDrawable.setBounds(copyPoint.x - controlWidth / 2, copyPoint.y
                            - controlHeight / 2, copyPoint.x + controlWidth / 2,
                            copyPoint.y + controlHeight / 2);
                    copyDrawable.draw(canvas);
                }
            }

        }

    }

    /**
     * For each content type: compute the scaled content size, record padded frame corners, then
     * scale the matrix and rotate it around the scaled centre, and finally translate. Example: a
     * 100x50 bitmap, scale 2, padding 8 and handle 40 give a 216x116 frame, offset (8, 8), and a
     * bitmap drawn at (28, 28) in a 256x156 view.
     */
    public void updateMatrix() {
        if (contentType == CONTENT_TYPE_IMAGE) {
            // scale first and then rotate
            int scaledWidth = (int) (bitmap.getWidth() * scale);
            int scaledHeight = (int) (bitmap.getHeight() * scale);
            // calculate the 4 vertexes of bitmap and the rotate center point
            updateControlPoints(-framePadding, -framePadding, scaledWidth + framePadding,
                    scaledHeight + framePadding, degree);

            dragMatrix.setScale(scale, scale);
            dragMatrix.postRotate(degree % 360, scaledWidth / 2, scaledHeight / 2);

        } else if (contentType == CONTENT_TYPE_GIF) {
            int scaledWidth = (int) (gifDecoder.frameWidth * scale);
            int scaledHeight = (int) (gifDecoder.frameHeight * scale);
            // calculate the 4 vertexes of bitmap and the rotate center point
            updateControlPoints(-framePadding, -framePadding, scaledWidth + framePadding,
                    scaledHeight + framePadding, degree);

            dragMatrix.setScale(scale, scale);
            dragMatrix.postRotate(degree % 360, scaledWidth / 2, scaledHeight / 2);
        } else if (contentType == CONTENT_TYPE_TEXT) {
            int scaledWidth = (int) (danMuWidth * scale);
            int scaledHeight = (int) (danMuHeight * scale);
            // calculate the 4 vertexes of bitmap and the rotate center point
            updateControlPoints(-framePadding, -framePadding, scaledWidth + framePadding,
                    scaledHeight + framePadding, degree);

            dragMatrix.setScale(scale, scale);
            dragMatrix.postRotate(degree % 360, scaledWidth / 2, scaledHeight / 2);
        } else if (contentType == CONTENT_TYPE_CARTOON) {
            int scaledWidth = (int) (cartoonSticker.width * scale);
            int scaledHeight = (int) (cartoonSticker.height * scale);
            // calculate the 4 vertexes of bitmap and the rotate center point
            updateControlPoints(-framePadding, -framePadding, scaledWidth + framePadding,
                    scaledHeight + framePadding, degree);

            dragMatrix.setScale(scale, scale);
            dragMatrix.postRotate(degree % 360, scaledWidth / 2, scaledHeight / 2);
        } else if (contentType == CONTENT_TYPE_ORANGE_FITTER) {
            // Width is parent width × the sticker's width fraction × scale, and height follows
            // from its aspect: 1000 × 0.3 × 1 = 300 wide, 200 high at aspect 1.5.
            int scaledWidth = (int) (parentFrame.getWidth() * orangeSticker.width * scale);
            int scaledHeight = (int) (scaledWidth / orangeSticker.aspect);
            updateControlPoints(-framePadding, -framePadding, scaledWidth + framePadding,
                    scaledHeight + framePadding, degree);
            dragMatrix.setScale(scale, scale);
            dragMatrix.postRotate(degree % 360, scaledWidth / 2, scaledHeight / 2);
        }

        // Shifts content by the bounding-box offset plus half a handle so the frame lands inside
        // the view with room for handles at its corners.
        dragMatrix.postTranslate(offsetX + controlWidth / 2, offsetY + controlHeight / 2);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared directly, so only plain down, up and move actions reach a branch;
        // the method still returns true for any other action.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch position is stored in parent coordinates by adding the layout origin,
                // which keeps deltas stable while the view moves under the finger.
                downPoint.set(event.getX() + layoutLeft, event.getY() + layoutTop);
                touchMode = getTouchArea(event.getX(), event.getY());

                // The delete handle removes the view only when it is selected; on an unselected
                // view the touch is consumed and nothing happens.
                if (touchMode == TOUCH_DELETE) {
                    if(editable){
                        deleteView();
                    }
                    break;
                } else if(touchMode == TOUCH_NONE){
                    this.setEditable(false);
                    return false;
                } else if(touchMode == TOUCH_SINGLE_TAP){
                    // A single-tap handle reports to the listener and skips selection.
                    onSingleTap();
                    return true;
                }
                // The first touch on an unselected view selects it and deselects its siblings.
                if(!editable){
                    selectOnlyThis();
                }
                break;
            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set(event.getX() + layoutLeft, event.getY() + layoutTop);

                // New scale = distance from centre to finger ÷ the unscaled content's
                // half-diagonal, clamped to 0.3–2.0. Example: 300x400 content has a radius of 250,
                // so a finger 375 px from the centre gives a scale of 1.5.
                if (touchMode == TOUCH_SCALE) {
                    int halfWidth = 0;
                    int halfHeight = 0;
                    if (contentType == CONTENT_TYPE_IMAGE) {
                        halfWidth = bitmap.getWidth() / 2;
                        halfHeight = bitmap.getHeight() / 2;
                    } else if (contentType == CONTENT_TYPE_GIF) {
                        halfWidth = gifDecoder.frameWidth / 2;
                        halfHeight = gifDecoder.frameHeight / 2;
                    } else if (contentType == CONTENT_TYPE_TEXT) {
                        halfWidth = danMuWidth / 2;
                        halfHeight = danMuHeight / 2;
                    } else if (contentType == CONTENT_TYPE_CARTOON) {
                        // Uses the current frame's size, so a cartoon needs a frame to be on
                        // screen before it can be scaled.
                        halfWidth = currentFrame.getWidth() / 2;
                        halfHeight = currentFrame.getHeight() / 2;
                    } else if (contentType == CONTENT_TYPE_ORANGE_FITTER) {
                        halfWidth = (int) (parentFrame.getWidth() * orangeSticker.width / 2.0f);
                        halfHeight = (int) (halfWidth / orangeSticker.aspect);
                    }
                    float radius = (float) Math.sqrt(halfHeight * halfHeight + halfWidth
                            * halfWidth);
                    float scale = distance(centerPoint, movePoint);
                    scale /= radius;
                    Logger.info(className, "scale = " + scale);
                    if (scale <= 0.3f) {
                        scale = 0.3f;
                    } else if (scale >= 2.0f) {
                        scale = 2.0f;
                    }

                    // The law of cosines gives the angle swept about the centre between the last
                    // and current finger positions; clamping at 1.0 keeps rounding from pushing
                    // acos past its domain.
                    double a = distance(centerPoint, downPoint);
                    double b = distance(downPoint, movePoint);
                    double c = distance(centerPoint, movePoint);
                    double consineValue = (a * a + c * c - b * b) / (2 * a * c);
                    if (consineValue >= 1.0) {
                        consineValue = 1.0;
                    }
                    float degree = (float) radToDeg(Math.acos(consineValue));

                    // calculate the cross of the two vectors
                    PointF vector1 = new PointF(downPoint.x - centerPoint.x, downPoint.y
                            - centerPoint.y);
                    PointF vector2 = new PointF(movePoint.x - centerPoint.x, movePoint.y
                            - centerPoint.y);
                    // A positive cross product means the finger moved clockwise on screen, where y
                    // grows downward, matching the positive rotation direction of Matrix.
                    float crossValue = vector1.x * vector2.y - vector1.y * vector2.x;
                    if (crossValue < 0) {
                        degree = -degree;
                    }
                    // Rotation accumulates across events, while scale is replaced, since it is
                    // measured absolutely from the centre.
                    this.degree += degree;
                    this.scale = scale;
                    updateMatrix();
                } else if (touchMode == TOUCH_DRAG) {

                    // Each axis moves only if the new centre stays within the parent's bounds and
                    // dragMode allows that axis; the two axes are checked separately, so one can
                    // be blocked while the other moves.
                    float deltaX = movePoint.x - downPoint.x;
                    float deltaY = movePoint.y - downPoint.y;
                    if (centerPoint.x + deltaX >= 0 && centerPoint.x + deltaX <= parentFrame.getWidth()) {
                        if(dragMode == 0 || dragMode == 1) centerPoint.x += deltaX;
                    }

                    if (centerPoint.y + deltaY >= 0 && centerPoint.y + deltaY <= parentFrame.getHeight()){
                        if(dragMode == 0 || dragMode == 2) centerPoint.y += deltaY;
                    }

                    updateLayout();
                }

                // The listener hears every move event, whatever the touch mode.
                onViewChanged();

                // Later deltas are measured from this event, so movement is applied step by step.
                downPoint.set(movePoint);
                break;
        }

        return true;
    }


    /**
     * Sorts the varargs array through its list view and takes the last element; at least one
     * argument is required.
     */
    public int max(Integer... args) {
        List<Integer> list = Arrays.asList(args);
        Collections.sort(list);
        return list.get(list.size() - 1).intValue();
    }

    /**
     * Same sort as max, taking the first element instead.
     */
    public int min(Integer... args) {
        List<Integer> list = Arrays.asList(args);
        Collections.sort(list);
        return list.get(0).intValue();
    }

    /**
     * Rotate point < x , y > around center point, if you want to rotate <20,50>
     * around <10,10> you should call rotatePoint(new Point(10,10), new
     * Point(20,50), 30)
     *
     * @param center
     *            the center point
     * @param point
     *            the point you want to rotate
     * @param rotateDegree
     *            degree
     */
    public static Point rotatePoint(Point center, Point point, float rotateDegree) {
        // Converts the offset from the centre into a distance and an angle chosen per quadrant,
        // adds the rotation, then converts back with rounding. Example: (10, 0) around (0, 0) by
        // 90 degrees gives (0, 10), a clockwise turn in screen coordinates. A point equal to the
        // centre returns the centre object itself.
        Point p = new Point();
        p.x = point.x - center.x;
        p.y = point.y - center.y;
        double alpha = 0;
        double p2pDistance = 0;
        Point newPoint = new Point();

        p2pDistance = Math.sqrt((double) (p.x * p.x + p.y * p.y));
        if (p.x == 0 && p.y == 0) {
            return center;
        } else if (p.x >= 0 && p.y >= 0) {
            alpha = Math.asin(p.y / p2pDistance);

        } else if (p.x < 0 && p.y >= 0) {
            alpha = Math.PI / 2 + Math.asin((double) (Math.abs(p.x)) / p2pDistance);

        } else if (p.x < 0 && p.y < 0) {
            alpha = Math.PI + Math.asin((double) (Math.abs(p.y)) / p2pDistance);

        } else if (p.x >= 0 && p.y < 0) {
            alpha = Math.PI * 3 / 2 + Math.asin((double) (p.x) / p2pDistance);
        }

        alpha = degToRad(radToDeg(alpha) + rotateDegree);
        newPoint.x = (int) Math.round(p2pDistance * Math.cos(alpha));
        newPoint.y = (int) Math.round(p2pDistance * Math.sin(alpha));
        newPoint.x += center.x;
        newPoint.y += center.y;
        return newPoint;
    }

    /**
     * Converts radians to degrees; rotatePoint and the touch rotation use it.
     */
    public static double radToDeg(double radian) {
        return radian * 180 / Math.PI;
    }

    /**
     * Converts degrees to radians; the inverse of radToDeg.
     */
    public static double degToRad(double degree) {
        return Math.PI * degree / 180;
    }

    /**
     * Straight-line distance between two points, used for handle hit tests and touch scaling.
     */
    private float distance(PointF p0, PointF p1) {
        float deltaX = p1.x - p0.x;
        float deltaY = p1.y - p0.y;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Estimates pixel width as (int)(textSize × 1.4) per two length units. Example: textSize 50
     * and a length of 4 give 70 × 4 / 2 = 140.
     */
    public int getDanMuTextWidth(String danMu) {

        int size = getCharLength(danMu);
        return ((int) (textSize * 1.4f)) * size / 2;
    }

    /**
     * Splits into single chars and counts 1 for a char that encodes to one byte in the platform
     * default charset and 2 for a longer one; an empty piece from the split counts 0.
     */
    public int getCharLength(String s) {
        int textLength = 0;
        String[] sharpString = s.split("");
        for (int i = 0; i < sharpString.length; i++) {
            if (sharpString[i].getBytes().length == 1) {
                textLength++;
            } else if (sharpString[i].getBytes().length > 1) {
                textLength += 2;
            }
        }

        return textLength;
    }

    /**
     * touchMode persists from the down event to the following moves and is reset on up;
     * controlLocation 2 puts the turn handle on the bottom-right corner.
     */
    private int  touchMode = TOUCH_NONE;
    private int controlLocation = 2;


    /**
     * A point lies inside the convex frame exactly when the four triangles it forms with the edges
     * add up to the frame's area; outside, the sum is larger. The ±10 px² tolerance absorbs
     * integer rounding. Example: a 100x50 frame has an area of 5000, which an interior point
     * reproduces.
     */
    private boolean isPointInFrame(PointF currentPoint) {
        Point p = new Point((int) currentPoint.x, (int) currentPoint.y);

        // calculate the frame area
        double rectanglearea = triangleArea(topLeftPoint, bottomLeftPoint, topRightPoint);
        rectanglearea += triangleArea(topRightPoint, bottomLeftPoint, bottomRightPoint);

        double areaOfTriangle1 = triangleArea(p, bottomLeftPoint, topLeftPoint);
        double areaOfTriangle2 = triangleArea(p, bottomLeftPoint, bottomRightPoint);
        double areaOfTriangle3 = triangleArea(p, bottomRightPoint, topRightPoint);
        double areaOfTriangle4 = triangleArea(p, topLeftPoint, topRightPoint);

        double areaOf4Triangles = areaOfTriangle1 + areaOfTriangle2 + areaOfTriangle3 + areaOfTriangle4;
        double offset = rectanglearea - areaOf4Triangles;

        if (offset < 10 && offset > -10) {
            return true;
        }
        return false;
    }

    /**
     * Checks the turn, close and copy handles in that order, then the frame; the hit radius is
     * half the smaller handle dimension, so overlapping handles resolve to the first match. Danmu
     * maps the turn handle to a tap and the copy handle to a drag. A turn-handle hit on other
     * content with controlPointAvailable false falls through to TOUCH_DRAG.
     */
    private int getTouchArea(float nowX, float nowY) {
        PointF currentPoint = new PointF(nowX, nowY);
        PointF turnPointF = new PointF(turnPoint);
        PointF closePointF = new PointF(closePoint);
        PointF copyPointF = new PointF(copyPoint);
        float turnPintDistance = distance(currentPoint, turnPointF);
        float ckosePointDistance = distance(currentPoint, closePointF);
        float copyPointDistance = distance(currentPoint, copyPointF);

        if (turnPintDistance < Math.min(controlWidth / 2, controlHeight / 2)) {
            if(contentType == CONTENT_TYPE_TEXT){
                return TOUCH_SINGLE_TAP;
            }else if(controlPointAvailable){
                return TOUCH_SCALE;
            }
        } else if (ckosePointDistance < Math.min(controlWidth / 2, controlHeight / 2)) {
            return TOUCH_DELETE;
        } else if (copyPointDistance < Math.min(controlWidth / 2, controlHeight / 2)) {
            if (contentType == CONTENT_TYPE_TEXT){
                return TOUCH_DRAG;
            }else {
                return TOUCH_SINGLE_TAP;
            }
        } else if (!isPointInFrame(currentPoint)) {
            return TOUCH_NONE;
        }
        return TOUCH_DRAG;
    }

    /**
     * use this function to get the image rotate degrees
     */
    public float getImageDegree() {
        // Returns the accumulated angle, which can exceed 360 because touch rotation adds to it
        // without reducing it.
        return degree;
    }

    public void setHasText(boolean hasText){
        this.hasText = hasText;
    }

    /**
     * use this function to set the image rotate degree
     */
    public void setImageDegree(float degree) {
        // Recomputes geometry only when the angle actually changes.
        if (this.degree != degree) {
            this.degree = degree;
            updateMatrix();
        }
    }

    /**
     * use this function to get the image scale rate
     */
    public float getImageScale() {
        return scale;
    }

    /**
     * use this function to set the image scale rate
     */
    public void setImageScale(float scale) {
        // Not clamped, unlike touch scaling; geometry is recomputed only when the value changes.
        if (this.scale != scale) {
            this.scale = scale;
            updateMatrix();
        }
    }

    /**
     * use this function to get the rotate drawable
     */
    public Drawable getControlDrawable() {
        return turnDrawable;
    }

    /**
     * use this function to set the rotate drawable,
     * the width and height will be the drawable's intrinsic
     */
    public void setControlDrawable(Drawable rotateDrawable) {
        // The new drawable's intrinsic size becomes the size of every handle and changes the
        // view's margins on the next layout.
        this.turnDrawable = rotateDrawable;
        controlWidth = rotateDrawable.getIntrinsicWidth();
        controlHeight = rotateDrawable.getIntrinsicHeight();
        updateMatrix();
    }

    /**
     * use this function to get the frame padding value
     */
    public int getFramePadding() {
        return framePadding;
    }

    /**
     * use this function to set the frame padding
     */
    public void setFramePadding(int padding) {
        // The incoming dp value is compared with the stored pixel value, then converted: at
        // density 2, 8 dp becomes 16 px.
        if (this.framePadding != padding) {
            framePadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, padding, displayMetrics);
            updateMatrix();
        }
    }

    /**
     * use this function to get the frame color value
     */
    public int getFrameColor() {
        return frameColor;
    }

    /**
     * use this function to set the frame color value
     */
    public void setFrameColor(int color) {
        // Skips the repaint when the colour is unchanged.
        if (frameColor != color) {
            frameColor = color;
            framePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * use this function to get the frame width
     */
    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * use this function to set the frame width
     */
    public void setFrameWidth(int width) {
        // Converts dp to pixels like setFramePadding and applies the result to the frame paint at
        // once.
        if (frameWidth != width) {
            frameWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
            framePaint.setStrokeWidth(frameWidth);
            invalidate();
        }
    }

    /**
     * use this function to set the rotate drawable location
     */
    public void setControlLocation(int location) {
        // Index 0–3 into the corners (top-left, top-right, bottom-right, bottom-left); any other
        // value puts the turn handle on the top-left corner.
        if (controlLocation != location) {
            this.controlLocation = location;
            updateMatrix();
        }
    }

    /**
     * use this function to get the rotate drawable location
     */
    public int getControlLocation() {
        return controlLocation;
    }

    /**
     * New views start selected, so their frame and handles are drawn until setEditable(false) or
     * selectOnlyThis on a sibling.
     */
    private boolean editable = true;

    public PointF getCenterPoint() {
        return centerPoint;
    }

    /**
     * Stores the caller's PointF itself, so later drags change that same object.
     */
    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
        updateLayout();
    }

    /**
     * use this function to set view editable
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public void resumeAnimation() {
        // Only clears the flag; a running thread resumes on its next 10 ms poll.
        animationPaused = false;
    }

    public void pauseAnimation() {
        // Only sets the flag; the thread stays alive and polls every 10 ms.
        animationPaused = true;
    }

    /**
     * For danmu, the time to scroll the full width plus the text across the strip: (664 + 16 + 40
     * + 140) / 0.42 ≈ 2047 ms. GIF duration is the sum of frame delays, but only once the decoder
     * status is -1, otherwise 0. Cartoon duration is the sum of its delays; other types count as
     * 1000.
     */
    public long getDuration() {
        long duration = 0;
        if (contentType == CONTENT_TYPE_TEXT) {
            duration = (int) (((danMuWidth + framePadding * 2 + controlWidth + danMuTextWidth) / danMuSpeed));
        } else if (contentType == CONTENT_TYPE_GIF) {
            if(gifDecoder.getStatus() != -1){
                return duration;
            }
            int[] delays = gifDecoder.getDelays();
            for (int i = 0; i < delays.length; i++) {
                duration += delays[i];
            }
        }else if(contentType == CONTENT_TYPE_CARTOON){
            for (int i = 0 ; i < cartoonSticker.getFrameCount() ; i++) {
                duration += cartoonSticker.getFrameDelays()[i];
            }
        } else {
            duration = 1000;
        }

        return duration;

    }

    /**
     * Danmu is visible strictly between startTime and startTime plus its duration, and never at or
     * after endTime. The other four types use an inclusive start–end range, and unknown types
     * count as always in time.
     */
    public boolean isInTime(long totalTime) {
        if (contentType == CONTENT_TYPE_TEXT) {
            if (totalTime >= endTime) {
                return false;
            } else {
                long duration = getDuration();
                long timeBalance = totalTime - startTime;
                return (timeBalance < duration && timeBalance > 0);
            }
        } else if (contentType == CONTENT_TYPE_IMAGE) {
            return totalTime >= startTime && totalTime <= endTime;
        } else if (contentType == CONTENT_TYPE_GIF) {
            return totalTime >= startTime && totalTime <= endTime;
        }else if(contentType == CONTENT_TYPE_CARTOON){
            return totalTime >= startTime && totalTime <= endTime;
        }else if (contentType == CONTENT_TYPE_ORANGE_FITTER) {
            return totalTime >= startTime && totalTime <= endTime;
        }

        return true;
    }

    /**
     * Drives content from a playback clock: each branch shows or hides the view and, for animated
     * types, pauses free-running animation and selects the frame for the elapsed time.
     */
    public void updateFrame(long totalTime) {
        if (contentType == CONTENT_TYPE_TEXT) {
            if (isInTime(totalTime)) {
                setVisibility(VISIBLE);
                long timeBalance = totalTime - startTime;
                pauseAnimation();
                // Places the text as if it had scrolled since startTime from the right edge: with
                // 664 width, 40 handle and 16 padding it starts at 720, and after 1000 ms at 0.42
                // it sits at 300.
                danMuX = danMuWidth + controlWidth + framePadding * 2 - (int) (timeBalance * danMuSpeed);
                invalidate();
            } else {
                setVisibility(INVISIBLE);
            }
        } else if (contentType == CONTENT_TYPE_IMAGE) {
            if (isInTime(totalTime)) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(INVISIBLE);
            }
        } else if (contentType == CONTENT_TYPE_GIF) {

            // Returns without any change until the decoder status is -1.
            if(gifDecoder.getStatus() != -1){
                return ;
            }
            pauseAnimation();

            if (isInTime(totalTime)) {
                setVisibility(VISIBLE);

                long duration = getDuration();
                int[] delays = gifDecoder.getDelays();
                // Elapsed time wraps modulo the loop duration, and the decoder is rewound so
                // frames are counted from the start.
                long timeBalance = (totalTime - startTime) % duration;

                int i =  0;
                gifDecoder.rewind();
                if(timeBalance < delays[0]) {
                    currentFrame = gifDecoder.getCurrentFrame().bitmap;
                    invalidate();
                }else{
                    // Steps frames until the remaining time is used up. Example: delays of 100,
                    // 100, 100 and 250 ms elapsed give 150, 50 and -50, so three nextFrame calls.
                    do{
                        timeBalance -= delays[i];

                        gifDecoder.nextFrame();

                        i ++;
                    } while (timeBalance > 0);


                    currentFrame = gifDecoder.getCurrentFrame().bitmap;
                    invalidate();
                }
            } else {
                setVisibility(INVISIBLE);
            }
        } else if (contentType == CONTENT_TYPE_CARTOON) {
            pauseAnimation();
            if (isInTime(totalTime)) {
                setVisibility(VISIBLE);

                long duration = getDuration();
                long[] delays = cartoonSticker.getFrameDelays();
                long timeBalance = (totalTime - startTime) % duration;

                // Walks the frame delays until the remaining time is shorter than a frame's delay.
                // Example: delays of 100 each and 250 ms elapsed give frame 2. A remainder of
                // exactly 0 skips the loop and leaves the current frame as it is.
                cartoonFrameIndex = 0;
                while(timeBalance > 0){
                    if(timeBalance < delays[cartoonFrameIndex]){
                        currentFrame = cartoonSticker.getFrame(cartoonFrameIndex);
                        invalidate();
                        return ;
                    }else{
                        timeBalance -= delays[cartoonFrameIndex];
                        cartoonFrameIndex = ++cartoonFrameIndex % cartoonSticker.getFrameCount();
                    }
                }
            } else {
                setVisibility(INVISIBLE);
            }
        } else if (contentType == CONTENT_TYPE_ORANGE_FITTER) {
            if (isInTime(totalTime)) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Returns the corner object itself, so the handle points share objects with the corners.
     */
    private Point getControlPoint(int location) {
        Point location_p;
        switch (location) {
            case 0:
                location_p = topLeftPoint;
                break;
            case 1:
                location_p = topRightPoint;
                break;
            case 2:
                location_p = bottomRightPoint;
                break;
            case 3:
                location_p = bottomLeftPoint;
                break;
            default:
                location_p = topLeftPoint;
                break;
        }
        return location_p;
    }

    private Drawable turnDrawable;
    private Drawable closeDrawable;
    private Drawable copyDrawable;

    /**
     * calculate the triangle's area
     */
    public static double triangleArea(Point p0, Point p1, Point p2) {
        // Shoelace formula: half the absolute cross product of two edges, computed in int
        // arithmetic.
        return (Math.abs(p0.x * p1.y + p1.x * p2.y + p2.x * p0.y - p1.x * p0.y - p2.x * p1.y - p0.x
                * p2.y)) / 2.0;
    }

    /**
     * calculate the four vertexes of bitmap and the rotate center point
     *
     * @param sx
     *            left x of bitmap
     * @param sy
     *            top y of bitmap
     * @param ex
     *            right x of bitmap
     * @param ey
     *            bottom y of bitmap
     */
    private void updateControlPoints(int sx, int sy, int ex, int ey, float degree) {
        // Builds the padded rectangle, rotates its corners about its centre, measures the rotated
        // bounding box, and shifts everything so the box starts at the origin plus half a handle,
        // the same translation updateMatrix gives the content.
        int left = sx;
        int top = sy;
        int right = ex;
        int bottom = ey;

        Point left_top = new Point(left, top);
        Point left_bottom = new Point(left, bottom);
        Point right_top = new Point(right, top);
        Point right_bottom = new Point(right, bottom);

        // calculate rotate center point
        Point rotate_center = new Point((left + right) / 2, (top + bottom) / 2);

        // rotate by the degree
        topLeftPoint = rotatePoint(rotate_center, left_top, degree);
        bottomLeftPoint = rotatePoint(rotate_center, left_bottom, degree);
        topRightPoint = rotatePoint(rotate_center, right_top, degree);
        bottomRightPoint = rotatePoint(rotate_center, right_bottom, degree);

        // the new bounds of bitmap
        int x1 = max(topLeftPoint.x, topRightPoint.x, bottomRightPoint.x, bottomLeftPoint.x);
        int x2 = min(topLeftPoint.x, topRightPoint.x, bottomRightPoint.x, bottomLeftPoint.x);
        // Example: a 216x116 frame at 0 degrees has bounds of 216x116, while at 90 degrees they
        // become 116x216.
        boundsWidth = x1 - x2;
        int y1 = max(topLeftPoint.y, topRightPoint.y, bottomRightPoint.y, bottomLeftPoint.y);
        int y2 = min(topLeftPoint.y, topRightPoint.y, bottomRightPoint.y, bottomLeftPoint.y);
        boundsHeight = y1 - y2;

        // calculate the new rotate center point
        Point boundsCenter = new Point((x1 + x2) / 2, (y1 + y2) / 2);
        // calculate the offset, we need to translate the bitmap to (0 , 0) for
        // draw
        offsetX = boundsWidth / 2 - boundsCenter.x;
        offsetY = boundsHeight / 2 - boundsCenter.y;
        int dw = controlWidth;
        int dh = controlHeight;

        // Adding half a handle leaves space for handles centred on corners at the view's left and
        // top edges.
        topLeftPoint.x += offsetX + dw / 2;
        topRightPoint.x += offsetX + dw / 2;
        bottomRightPoint.x += offsetX + dw / 2;
        bottomLeftPoint.x += offsetX + dw / 2;
        topLeftPoint.y += offsetY + dh / 2;
        topRightPoint.y += offsetY + dh / 2;
        bottomRightPoint.y += offsetY + dh / 2;
        bottomLeftPoint.y += offsetY + dh / 2;

        // compute the rotate drawable's location
        turnPoint = getControlPoint(controlLocation);

        // The handle points are taken from the corners on each call, so they follow every rotation
        // and resize.
        closePoint = getControlPoint(closeLocation);

        copyPoint = getControlPoint(copyLocation);

    }


    /**
     * Passes baseSize as the target dimensions, so the result maps the view from the given
     * on-screen size to output size.
     */
    public Bitmap getScaledBitmap(int width , int height){
        return captureBitmap(baseSize[0], baseSize[1], width, height);
    }


    /**
     * Renders the view without frame or handles and scales it by wscale/width and hscale/height:
     * base 480x640 from 960x1280 gives 0.5. The view stays non-editable afterwards.
     */
    public Bitmap captureBitmap(double wscale, double hscale, int width, int height) {
        setEditable(false);
        invalidate();

        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap bm = getDrawingCache();


        float w = bm.getWidth();
        float h = bm.getHeight();

        Matrix m = new Matrix();
        m.postScale((float)wscale / width, (float)hscale / height);
        Bitmap b = Bitmap.createBitmap(bm, 0, 0, (int) w, (int) h, m, true);

        setDrawingCacheEnabled(false);

        return b;
    }

    /**
     * Replaces any existing file and writes the bitmap as PNG; the stream is flushed and closed
     * even if compression fails.
     */
    public void saveBitmap(Bitmap bitmap , String path , int width, int height) throws IOException {
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        file.createNewFile();

        FileOutputStream bos = new FileOutputStream(file);

        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } finally {
            bos.flush();
            bos.close();
        }
    }

    /**
     * Empty text writes nothing. The text size is textSize/20, the width follows the char-length
     * estimate, and the height is baseSize[1]/addNum × the view height. Example: textSize 400,
     * "abcd", base 640, addNum 1280 and a view 100 high give a font size of 20, 56 wide and 50
     * high, with text vertically centred.
     */
    public void saveTextImage(String outputFolder, String fileName, int textSize, int addNum) throws IOException {
        if ("".equals(text))
            return;

        String path = outputFolder + File.separator + fileName;

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else {
            file.createNewFile();
        }

        float v = textSize/20.0f;
        int w = (int) (1.4f * v * getCharLength(text) / 2);
        int h = (int)((float)baseSize[1] / addNum * (float)getHeight());
        Bitmap bb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bb);
        TextPaint textPaint1 = new TextPaint(textPaint);
        textPaint1.setTextSize(v);

        textPaint1.setStrokeWidth(textStrokeWidth * baseSize[1] / (float)(addNum));
        StaticLayout sl = new StaticLayout(text, textPaint1, w, Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, true);
        c.translate(0,  h / 2 - sl.getHeight() / 2 + sl.getTopPadding());
        if(textStroke){
            textPaint1.setStyle(Paint.Style.STROKE);
            textPaint1.setColor(textStrokeColor);
            StaticLayout ssl = new StaticLayout(text, textPaint1, w, Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, true);
            ssl.draw(c);
            textPaint1.setStyle(Paint.Style.FILL);
            textPaint1.setColor(textColor);
        }
        sl.draw(c);

        FileOutputStream bos = new FileOutputStream(file);
        try {
            bb.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } finally {
            bos.flush();
            bos.close();
        }

    }

    /**
     * Deletes only the direct entries of the folder; a subfolder that still holds files stays.
     */
    private static void clearDirectory(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] content = file.list();

            if (content != null) {
                for (int i = 0; i < content.length; i++) {
                    File it = new File(file, content[i]);
                    it.delete();
                }
            }
        }
    }

    /**
     * Clears the folder and writes every frame as a zero-padded index PNG (00000.png and so on),
     * centred and rotated like on screen. Example: canvasHeight 1280 and addNum 640 give a factor
     * of 2; at scale 1.5 a 100x80 sticker becomes 300x240 on a 400x320 canvas for a 200x160 view.
     * The passed canvasWidth is replaced.
     */
    public void saveCartoonFrames(String path , int canvasWidth, int canvasHeight , int targetWidth, int addNum) throws IOException {
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        clearDirectory(path);

        float scal = canvasHeight / (float)addNum;
        // the scale we need to produce the final image
        float scalingScale = (float) scale * scal;
        // the scaled bitmap 's width and height
        int scaledWidth = (int) (cartoonSticker.width * scalingScale);
        int scaledHeight = (int) (cartoonSticker.height * scalingScale);

        Matrix m = new Matrix(dragMatrix);
        // setScale replaces everything copied from dragMatrix, so only the scale, rotation and
        // translation built here apply.
        m.setScale(scalingScale, scalingScale);
        canvasWidth = (int)(getWidth() * scal);
        canvasHeight = (int)(getHeight() * scal);
        m.postRotate(degree % 360, scaledWidth / 2, scaledHeight / 2);
        m.postTranslate((canvasWidth - scaledWidth) / 2,
                (canvasHeight - scaledHeight) / 2);
        for (int i = 0; i < cartoonSticker.getFrameCount(); i++) {
            Bitmap bt = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bt);
            c.save();
            c.concat(m);
            c.drawARGB(0, 0, 0, 0);
            c.drawBitmap(cartoonSticker.getFrame(i), 0, 0, framePaint);
            c.restore();

            saveBitmap(bt, path + File.separator + String.format("%05d", i) + ".png", canvasWidth, canvasHeight);
        }
    }

    /**
     * width becomes targetWidth and height becomes addNum, the divisor of the export scale factor.
     */
    public void saveCartoonFramesScaled( String path , int width , int height) throws IOException {
        saveCartoonFrames(path, baseSize[0], baseSize[1], width , height);
    }

    /**
     * Adds 0.5 before truncating so the result rounds: 40 dp at density 2.75 is 110.5, which
     * becomes 110.
     */
    public static int dpToPx(Context context, float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * Maps 0..scale onto -1..1: x = 180 with scale 720 gives -0.5.
     */
    public static float toGlX(float x, float scale) {
        return (2 * x / scale - 1);
    }

    /**
     * Maps 0..scale onto 1..-1, flipping y because screen y grows downward.
     */
    public static float toGlY(float y, float scale) {
        return (1 - 2 * y / scale);
    }

    public enum GifImageType {
        /**
         * Each mode carries an int code, matching the numbering in the comment on gifImageType.
         */
        WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);

        final int nativeInt;

        private GifImageType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * Ignored once a decoder exists, so it must be called before any setGifImage.
     */
    public void setGifImageType(GifImageType gifImageType) {
        if (gifDecoder == null) {
            this.gifImageType = gifImageType;
        }
    }

    @Override
    public void onDecodeFinished(boolean isAlive, int status) {
        // Callbacks after release or from a finished decoder thread are ignored.
        if (!isAlive || gifDecoder == null) {
            return;
        }
        switch (gifImageType) {
            case WAIT_FINISH:
                // In WAIT_FINISH mode only status -1 matters. A multi-frame GIF sets endTime to
                // startTime plus the sum of its delays, shows frame 0, posts the listener call to
                // the UI thread and starts the animation; a single frame just redraws.
                if (status == -1) {
                    if(gifDecoder.getFrameCount() > 1){
                        int[] delays = gifDecoder.getDelays();
                        int d = 0;
                        for (int i = 0; i < delays.length; i++) {
                            d += delays[i];
                        }
                        endTime = d + startTime;
                        currentFrame = gifDecoder.getFrameNode(0).bitmap;
                        postInvalidate();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onGifDecoded();
                            }
                        });
                        if (contentType == CONTENT_TYPE_GIF) {
                            startAnimation();
                        }
                    }else{
                        invalidateView();
                    }
                }

                break;
            case SYNC_DECODER:
                // Status 1 shows the first frame, status -1 redraws, and any other status starts
                // the animation.
                if (status == 1) {
                    currentFrame = gifDecoder.getFirstFrame();
                    invalidateView();
                } else if(status == -1){
                    invalidateView();
                } else {
                    startAnimation();
                }

                break;
            case COVER:
                // Status 1 shows the first frame as a cover; status -1 animates a multi-frame GIF
                // or redraws a single frame.
                if (status == 1) {
                    currentFrame = gifDecoder.getFirstFrame();
                    invalidateView();
                } else if(status == -1){
                    if(gifDecoder.getFrameCount() > 1){
                        startAnimation();
                    }else{
                        invalidateView();
                    }
                }
                break;
        }
    }

    /**
     * postInvalidate can be called from the decoder's thread as well as from the UI thread.
     */
    private void invalidateView(){
        postInvalidate();
    }

    /**
     * Detaches the parent, stops the decoder and ends the animation loop. SystemClock.sleep
     * ignores interrupts, so the thread exits at its next check of animationRunning after its
     * current sleep ends.
     */
    public void release(){
        if(parentFrame != null){
            parentFrame = null;
        }

        if (gifDecoder != null) {
            gifDecoder.invalidateView();
            gifDecoder.interrupt();
            gifDecoder = null;
        }

        if (animationThread != null) {
            animationRunning = false;
            animationThread.interrupt();
            animationThread = null;
        }
    }

    /**
     * Unchecked, so callers of setImageDrawable need not declare it.
     */
    public static class NotSupportedException extends RuntimeException {
        private static final long serialVersionUID = 1674773263868453754L;

        public NotSupportedException() {
        }

        public NotSupportedException(String msg) {
            super(msg);
        }
    }
}
