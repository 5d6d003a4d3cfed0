/*
 * Presenter for the video label editor: it turns user actions on a LabelEditView into positioned
 * MultiPointControlView labels plus WaterMark records carrying type, timing and frame data, and
 * hands both back through the view's callbacks. Timeline positions arrive as percentages of the
 * clip, become milliseconds on the label and seconds on the WaterMark, and are clamped so a label
 * fits before the video end. Official sticker, text and filter resources are read from the video
 * core, given a local path and downloaded when needed. Before export, the apply methods and
 * openAdvancedEdit walk the WaterMark list, refresh times from the views and write label images to
 * disk.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseIntArray;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.ui.camera.WaterMark;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label.LabelEditView;
import com.yy.mobile.qupaishenqu.ui.camera.label.AdvancedEditFrame;
import com.yy.mobile.qupaishenqu.ui.camera.label.MultiPointControlView;
import com.yy.mobile.qupaishenqu.ui.camera.label.CartoonSticker;
import com.yy.mobile.qupaishenqu.ui.camera.label.StickerManager;
import com.yy.mobile.qupaishenqu.ui.camera.label.EffectConfig;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.OfficialResourceInfo;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.IMediaInfo;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 视频编辑标签的Presenter层逻辑
 * <p>
 */
public class VideoLabelPresenter implements LabelEditController {

    /**
     * View that receives every result of this presenter; loadMediaInfo and applyLabelsToVideo
     * check it for null before use, the other methods call it directly.
     */
    private LabelEditView callback;

    /**
     * Maps each built-in sticker tag to its drawable resource id, not to an array position; filled
     * in the constructor from the two parallel arrays below.
     */
    private Map<String, Integer> tagToIndex;
    /**
     * Same keys as tagToIndex, used for membership checks so that only tags in the built-in table
     * are looked up.
     */
    private Set<String> tagSet;

    public static int labelIndex = 1;

    /**
     * Built-in sticker drawables; entry i belongs to the tag at iconTags[i], so both arrays must
     * keep the same order and length. These drawables are also the cases of the switch in
     * createLabelView.
     */
    public static int[] iconResIds = new int[]{
            R.drawable.video_edit_011,
            R.drawable.video_edit_012,
            R.drawable.video_edit_013,
            R.drawable.video_edit_014,
            R.drawable.video_edit_010,
            R.drawable.video_edit_015,
            R.drawable.video_edit_line_heart,
            R.drawable.video_edit_blue_bomb,
            R.drawable.video_edit_double_red_line,
            R.drawable.video_edit_glass_bubble,
            R.drawable.video_edit_yellow_star_bar,
            R.drawable.video_edit_blue_tie,
            R.drawable.sticker_edit_0025,
            R.drawable.sticker_edit_0026,
            R.drawable.sticker_edit_0027,
            R.drawable.sticker_edit_0028,
            R.drawable.sticker_edit_0029,
    };

    /**
     * Tags of the built-in stickers, paired by position with iconResIds: "0010" at position 4 maps
     * to video_edit_010. A resource whose tagNum is listed here gets a built-in drawable instead
     * of a download.
     */
    public static String[] iconTags = new String[]{
            "0011",
            "0012",
            "0013",
            "0014",
            "0010",
            "0015",
            "0006",
            "0007",
            "0003",
            "0002",
            "0005",
            "0001",
            "0025",
            "0026",
            "0027",
            "0028",
            "0029"
    };

    /**
     * Builds the tag lookup by pairing each iconTags entry with the iconResIds entry at the same
     * index; an iconTags array longer than iconResIds would throw ArrayIndexOutOfBoundsException.
     * Then registers the presenter as a client of the core manager.
     */
    public VideoLabelPresenter(LabelEditView view) {
        this.callback = view;
        tagToIndex = new HashMap<>();
        tagSet = new HashSet<>();
        for (int i = 0; i < iconTags.length; i++) {
            tagSet.add(iconTags[i]);
            tagToIndex.put(iconTags[i], iconResIds[i]);
        }
        ICoreManagerBase.addClient(this);
    }


    /**
     * @param longPressLabel 移动的标签
     * @param spaceLength    视频总时长（秒）
     * @param seekPercent    移动到的时间百分比
     */
    @Override
    public void placeGifLabel(MultiPointControlView longPressLabel, double spaceLength, double seekPercent) {
        //标签的位置为总时长的1/100
        long labelStart = (long) (seekPercent * spaceLength * 10.0);
        // labelStart above is in milliseconds: seekPercent 50 on a 20 s video gives 50 × 20 × 10 =
        // 10000 ms. The cycle length is kept apart from duration because WaterMark.orgCycleTime
        // needs it unclamped.
        long cycleDuration = longPressLabel.getDuration();
        long duration = cycleDuration;
        // Shorter animations still occupy at least one second: a 400 ms cycle takes 1000 ms on the
        // timeline.
        if (duration <= 1000) {
            duration = 1000;
        }
        // Length is the duration as a percentage of the video: 1500 ms on a 20 s video is 1500 ×
        // 0.1 / 20 = 7.5, truncated to 7.
        int length = (int) (duration * 0.1 / spaceLength);
        // A label that would run past 100% is moved so it ends at the video end: at seekPercent 95
        // with length 7, labelStart becomes 20000 − 1500 = 18500 ms and seekPercent 93. A label
        // longer than the video gives a negative percent and is pinned to 0.
        if (seekPercent + length > 100) {
            labelStart = (long) (1.0 * spaceLength * 1000 - duration);
            seekPercent = 100 - length;
            if (seekPercent < 0) {
                seekPercent = 0;
                labelStart = 0;
            }
        }
        longPressLabel.setStartTime(labelStart);
        longPressLabel.setEndTime(labelStart + duration);
        //使用WaterMark保存配置
        WaterMark mark = new WaterMark();
        // The WaterMark stores the same span in seconds, so 18500 ms becomes startTime 18.5.
        mark.type = 3;
        mark.frame = longPressLabel;
        mark.startTime = 1.0 * labelStart / 1000;
        mark.endTime = 1.0 * (labelStart + duration) / 1000;
        mark.orgCycleTime = cycleDuration;
        // The percent values are passed on for the timeline; the label and mark are not added to
        // any list here.
        callback.onGifLabelPlaced(longPressLabel, mark, seekPercent, length);
    }

    /**
     * Duplicates a text label: a new view is added to frameContainer with the source's text, color
     * and start time, placed y/2 pixels below the source center, and reported through
     * onTextLabelCopied with a type 2 WaterMark.
     */
    @Override
    public void copyTextLabel(Context context, AdvancedEditFrame frameContainer, MultiPointControlView label, SparseIntArray labelColorMap, double spaceLength, int y, int labelHeight, int labelWidth) {
        MultiPointControlView newLabel = new MultiPointControlView(context);
        frameContainer.addView(newLabel);

        newLabel.configureDanMu(label.getText(), labelHeight, y, labelWidth, false);
        newLabel.setDragMode(2);
        int labelColor = label.getTextColor();
        // The color entry is keyed by the copy's own view id, so the copy has its own entry in
        // labelColorMap next to the source's.
        labelColorMap.put(newLabel.getId(), labelColor);
        newLabel.setTextColor(labelColor);
        //newLabel 的中点相对原标签中点向下偏移
        PointF centerPoint = label.getCenterPoint();
        // Only y is shifted; x stays that of the source center.
        PointF myCenterPoint = new PointF(centerPoint.x, centerPoint.y + y / 2f);
        newLabel.setCenterPoint(myCenterPoint);

        newLabel.setStartTime(label.getStartTime());
        //使用WaterMark保存配置
        WaterMark mark = new WaterMark();
        mark.type = 2;
        mark.frame = newLabel;
        mark.startTime = 1.0 * newLabel.getStartTime() / 1000;
        mark.endTime = 1.0 * newLabel.getEndTime() / 1000;

        // Milliseconds back to percent of the video: start 5000 ms on a 20 s clip gives 5000 / 10
        // / 20 = 25. Length is measured up to the source label's end, so an end of 9000 ms gives
        // (9000 − 5000) / 10 / 20 = 20.
        double startSeek = newLabel.getStartTime() * 1.0 / 10 / spaceLength;
        int length = (int) ((label.getEndTime() - newLabel.getStartTime()) / 10.0 / spaceLength);
        newLabel.setEditable(true);
        callback.onTextLabelCopied(newLabel, mark, startSeek, length);
    }

    /**
     * Adds an effect sticker described by the EffectConfig read from info.path: its flags decide
     * whether the label has text and control points, and its duration sets the span. Any
     * exception, including one while reading the config, is printed and swallowed, and the
     * callback is then not called.
     */
    @Override
    public void addEffectStickerToFrame(Context context, AdvancedEditFrame mAdvancedEditFrame, final OfficialResourceInfo info, double spaceLength, double seekPercent) {
        try {
            EffectConfig config = new EffectConfig(info.path);
            final MultiPointControlView label = new MultiPointControlView(context);

            label.setCopyPointAvailable(false);
            label.setHasText(config.textEditable);
            label.setControlPointAvailable(config.editable);
            label.setOrangeFitterSticker(config);

            mAdvancedEditFrame.resetRangeControls();
            mAdvancedEditFrame.addView(label);
            // The same percent-to-ms conversion and end-of-video clamp as placeGifLabel. Unlike
            // the sticker paths, there is no 1000 ms minimum: config.duration is used as is.
            long labelStart = (long) (seekPercent * spaceLength * 10.0);
            long duration = config.duration;
            // append is the span in percent, computed like length in placeGifLabel.
            int append = (int) (duration * 0.1 / spaceLength);
            if (seekPercent + append > 100) {
                labelStart = (long) (1.0 * spaceLength * 1000 - duration);
                seekPercent = 100 - append;
                if (seekPercent < 0) {
                    seekPercent = 0;
                    labelStart = 0;
                }
            }
            label.setStartTime(labelStart);
            label.setEndTime(labelStart + duration);

            WaterMark waterMark = new WaterMark();
            waterMark.tagNum = info.tagNum;
            waterMark.frameCount = config.frames;
            waterMark.type = 5;
            waterMark.frame = label;
            waterMark.startTime = 1.0 * labelStart / 1000;
            waterMark.endTime = 1.0 * (labelStart + duration) / 1000;

            // The config gets the same start, end and tag as the WaterMark, but in milliseconds
            // rather than seconds.
            config.startTime = labelStart;
            config.endTime = labelStart + duration;
            config.effectName = info.tagNum;

            // The last argument is the width of one second in percent, truncated to int: 100 / 20
            // = 5 on a 20 s video.
            callback.onEffectStickerAdded(info, label, waterMark, seekPercent, append, (int) (100 / spaceLength));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an animated cartoon sticker loaded from info.path. Frame delays are copied to the
     * WaterMark in seconds, the span gets the one-second minimum used in placeGifLabel, and a
     * statistic is sent before the callback. Exceptions are logged and no callback is made.
     */
    @Override
    public void addCartoonStickerToFrame(Context context, AdvancedEditFrame container, final OfficialResourceInfo info, double spaceLength, double seekPercent) {
        try {
            final MultiPointControlView label = new MultiPointControlView(context);

            label.setCopyPointAvailable(false);
            label.setHasText(false);

            CartoonSticker cartoonSticker = new CartoonSticker(info.path);
            label.setCartoonSticker(cartoonSticker);

            // Delays are converted from milliseconds to seconds: 40 ms becomes 0.04.
            long[] dtt_delays = cartoonSticker.getFrameDelays();
            double[] delays = new double[dtt_delays.length];
            for (int i = 0; i < delays.length; i++) {
                delays[i] = dtt_delays[i] * 1.0 / 1000;
            }

            container.resetRangeControls();
            container.addView(label);
            long labelStart = (long) (seekPercent * spaceLength * 10.0);
            // The cycle length is read from the label after the sticker has been attached and the
            // label added to the container.
            long cycleDuration = label.getDuration();
            long readyDuration = cycleDuration;
            if (readyDuration <= 1000) {
                readyDuration = 1000;
            }
            // Same percent conversion and end-of-video clamp as placeGifLabel, using the clamped
            // readyDuration.
            int append = (int) (readyDuration * 0.1 / spaceLength);
            if (seekPercent + append > 100) {
                labelStart = (long) (1.0 * spaceLength * 1000 - readyDuration);
                seekPercent = 100 - append;
                if (seekPercent < 0) {
                    seekPercent = 0;
                    labelStart = 0;
                }
            }
            label.setStartTime(labelStart);
            //显示时长至少为一秒
            label.setEndTime(labelStart + readyDuration);

            WaterMark waterMark = new WaterMark();
            waterMark.frameCount = cartoonSticker.getFrameCount();
            waterMark.tagNum = info.tagNum;
            waterMark.type = 4;
            waterMark.frame = label;
            waterMark.startTime = 1.0 * labelStart / 1000;
            waterMark.endTime = 1.0 * (labelStart + readyDuration) / 1000;
            // orgCycleTime keeps the unclamped cycle, so a 400 ms animation shown for 1000 ms
            // still records 400.
            waterMark.orgCycleTime = cycleDuration;

            // intervalTimesLen equals the number of frame delays read from the sticker.
            waterMark.intervalTimesLen = delays.length;
            waterMark.intervalTimes = delays;
            //统计上报
            reportAddSticker(info.tagNum);

            callback.onCartoonStickerAdded(info, label, waterMark, seekPercent, append, (int) (100 / spaceLength));
        } catch (Exception e) {
            Logger.error(this, "zhangge-label dtt error", e);
        }
    }

    /**
     * Adds a static type 1 sticker, two seconds long where the video allows. Despite its name,
     * seekPercent_x10 is handled as a plain percentage of the video and is turned into a start
     * time in seconds here.
     */
    @Override
    public void addSticker(Context context, OfficialResourceInfo info, double spaceLength, double seekPercent_x10) {
        MultiPointControlView label = createLabelView(context, info);
        // Percent to seconds: 85 on a 10 s clip gives a start of 8.5 s.
        double seekPercent = seekPercent_x10 * spaceLength / 100;
        double start = seekPercent;
        double end = start + 2;
        double oneSecond = start + 1;
        // Three cases: the two-second span fits; only one second fits, so the end is cut at the
        // video end (start 8.5 s gives 8.5 to 10 s); or not even one second fits, so the label
        // moves back to the last second (start 9.5 s becomes 9 to 10 s, percent 90).
        if (end > spaceLength && oneSecond <= spaceLength) {
            end = spaceLength;
        } else if (oneSecond > spaceLength) {
            start = spaceLength - 1;
            seekPercent_x10 = (int) (100.0 * start / spaceLength);
            // A video shorter than one second gives a negative start; the label then covers the
            // whole video from 0.
            if (seekPercent_x10 < 0) {
                seekPercent_x10 = 0;
                start = 0;
                end = spaceLength;
            } else {
                end = spaceLength;
            }
        }
        // Span and one-second width in percent: 9 to 10 s on a 10 s clip gives length 10 and width
        // 10.
        int length = (int) ((end - start) * 100 / spaceLength);

        int width = (int) (100 / spaceLength);

        WaterMark waterMark = new WaterMark();
        waterMark.frameCount = 1;
        waterMark.type = 1;
        waterMark.frame = label;
        waterMark.startTime = start;
        waterMark.endTime = end;
        waterMark.tagNum = info.tagNum;

        // The view gets the same span in milliseconds, truncated: 8.5 s becomes 8500.
        label.setStartTime((long) (waterMark.startTime * 1000));
        label.setEndTime((long) (waterMark.endTime * 1000));

        //统计上报
        reportAddSticker(info.tagNum);
        callback.onSingleLabelAdded(info, label, waterMark, seekPercent_x10, length, width);
    }

    /**
     * Creates the view for a static sticker. For built-in stickers info.index holds a drawable id,
     * and the switch picks the text color and the text_mode passed to setImageWithMode, with
     * shadow or stroke in some cases. An id not listed keeps white text and uses mode 0.
     */
    private MultiPointControlView createLabelView(Context context, OfficialResourceInfo info) {
        MultiPointControlView label = new MultiPointControlView(context);
        String color = "#ffffff";
        int text_mode = 1;
        switch (info.index) {
            case R.drawable.sticker_edit_0025:
                color = "#ffffff";
                text_mode = 3;
                break;
            case R.drawable.sticker_edit_0026:
                color = "#ffffff";
                text_mode = 3;
                break;
            case R.drawable.sticker_edit_0027:
                color = "#ffffff";
                text_mode = 3;
                break;
            case R.drawable.sticker_edit_0028:
                color = "#ffffff";
                text_mode = 4;
                break;
            case R.drawable.sticker_edit_0029:
                color = "#ffffff";
                text_mode = 4;
                break;
            case R.drawable.video_edit_010:
                color = "#000000";
                text_mode = 2;
                break;
            case R.drawable.video_edit_011:
                color = "#ffffff";
                // Only this case and video_edit_double_red_line turn on the shadow, and only this
                // case adds a stroke, 3 dp wide in black.
                label.setTextShadowLayer(true);
                label.setTextStroke(true);
                label.setTextStrokeWidth(DensityUtils.dipToPx(context, 3.0f));
                label.setTextStrokeColor(Color.parseColor("#000000"));
                text_mode = 1;
                break;
            case R.drawable.video_edit_012:
                color = "#000000";
                text_mode = 0;
                break;
            case R.drawable.video_edit_013:
                color = "#000000";
                text_mode = 1;
                break;
            case R.drawable.video_edit_014:
                color = "#000000";
                text_mode = 0;
                break;
            case R.drawable.video_edit_015:
                color = "#000000";
                text_mode = 1;
                break;
            case R.drawable.video_edit_blue_bomb:
                color = "#000000";
                text_mode = 0;
                break;
            case R.drawable.video_edit_blue_tie:
                color = "#ffffff";
                text_mode = 2;
                break;
            case R.drawable.video_edit_double_red_line:
                color = "#ffffff";
                label.setTextShadowLayer(true);
                text_mode = 1;
                break;
            case R.drawable.video_edit_glass_bubble:
                color = "#000000";
                text_mode = 1;
                break;
            case R.drawable.video_edit_line_heart:
                color = "#ffffff";
                text_mode = 0;
                break;
            case R.drawable.video_edit_yellow_star_bar:
                color = "#573500";
                text_mode = 1;
                break;
            default:
                text_mode = 0;
                break;
        }
        label.setCopyPointAvailable(false);
        // index -1, which collectStickerResources assigns to tags outside the built-in table,
        // means the sticker is shown as an image from info.path with no text, and the color chosen
        // above is not applied.
        if (info.index > -1) {
            label.setImageWithMode(info.index, text_mode);
            label.setTextColor(Color.parseColor(color));
        } else {
            label.setHasText(false);
            label.setImageResource(info.path);
        }
        return label;
    }

    /**
     * Returns the drawable id of a built-in tag, or -1 for null or any tag outside iconTags;
     * "0010" gives video_edit_010.
     */
    @Override
    public int getDrawableIdForTag(String tag) {
        int result = -1;
        if (tagToIndex != null && tag != null && tagSet.contains(tag)) {
            result = tagToIndex.get(tag);
        }
        return result;
    }

    @Override
    public void bindFrameView(MediaInfo info, MultiPointControlView frameView) {
        // A null info or view leaves the view's base size unchanged.
        if (info == null || frameView == null) {
            return;
        }
        // Width and height are passed as-is for rotations 0 and 180. Any other vRotate value
        // swaps them.
        if (info.vRotate == 0 || info.vRotate == 180) {
            frameView.setBaseSize(info.width, info.height);
        } else {
            frameView.setBaseSize(info.height, info.width);
        }
    }

    /**
     * Collects the text of every type 1 and type 2 label into a map keyed by view id and hands it
     * to the video core's updateStateMessages. Returns true only when at least one such label
     * exists; otherwise no core call is made and false is returned.
     */
    @Override
    public boolean submitLabelTexts(List<WaterMark> labelList) {
        boolean has = false;
        // Despite the name, the values are label texts; a repeated view id keeps the text of the
        // later label.
        Map<Integer, String> colorMap = new HashMap<>();
        for (int i = 0; i < labelList.size(); i++) {
            WaterMark config = labelList.get(i);
            // The id is read for every label before its type is checked, so every entry needs a
            // non-null frame.
            int index = config.frame.getId();
            if (config.type == 1) {
                String content = config.frame.getText();
                colorMap.put(index, content);
            } else if (config.type == 2) {
                String content = config.frame.getText();
                colorMap.put(index, content);
            }
        }
        if (colorMap.size() > 0) {
            ICoreManagerBase.getCore(IShenquVideoCore.class).updateStateMessages(colorMap);
            has = true;
        }
        return has;
    }

    /**
     * Fetches media info for videoPath in a task run through AsyncTaskManager with no delay, then
     * passes the result to the view as returned, skipping the view only if it is null.
     */
    @Override
    public void loadMediaInfo(final String videoPath) {
        AsyncTaskManager.instance().execute(new Runnable() {
            @Override
            public void run() {
                IMediaInfo info = ICoreManagerBase.getCore(IShenquVideoCore.class).getMediaInfo(videoPath);
                if (callback != null) {
                    callback.setMediaInfo(info);
                }
            }
        }, 0L);
    }

    /**
     * Empties the text of type 1 labels still showing the "double click to edit" string, so they
     * carry empty text instead of the placeholder; other types and edited texts are untouched. A
     * null context or list, or an empty list, returns at once.
     */
    @Override
    public void clearPlaceholderTexts(Context context, List<WaterMark> labelList) {
        if (context == null || labelList == null || labelList.size() <= 0) {
            return;
        }

        for (int i = 0; i < labelList.size(); i++) {
            WaterMark config = labelList.get(i);
            if (config.type == 1) {
                if (config.frame != null && context.getString(R.string.double_click_to_edit).equals(config.frame.getText())) {
                    config.frame.setText("");
                }
            }
        }
    }

    /**
     * Reads the official text resources from the video core, registers each by id in tagToSticker,
     * and gives a resource without a path a default one: the official resource directory plus the
     * url's hash code and ".dtt". A resource with a url, index -1 and no finished download is
     * downloaded. The list obtained from the core is returned.
     */
    @Override
    public List<OfficialResourceInfo> collectTextResources(Map<Long, OfficialResourceInfo> tagToSticker) {
        // The cast requires the registered IShenquVideoCore to be a CameraVideoManager; any other
        // implementation throws ClassCastException.
        List<OfficialResourceInfo> textList = ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getOfficialStickers();
        for (Object obj : textList) {
            OfficialResourceInfo resInfo = (OfficialResourceInfo) obj;
            tagToSticker.put(resInfo.id, resInfo);
            if (StringUtils.isEmpty(resInfo.path)) {
                resInfo.path = ShenquUtils.getOfficialResourceDir() + File.separator + resInfo.url.hashCode() + ".dtt";
            }
            if (!StringUtils.isEmpty(resInfo.url) && (resInfo.index == -1) && !resInfo.isDownload) {
                downloadOfficialImage(resInfo);
            }
        }
        return textList;
    }

    /**
     * Same scheme as collectTextResources with ".png" paths, but each resource's index is set
     * first: the drawable id for a tag in iconTags, otherwise -1. Built-in stickers therefore
     * never reach downloadOfficialImage.
     */
    @Override
    public List<OfficialResourceInfo> collectStickerResources(Map<Long, OfficialResourceInfo> tagToSticker) {
        List<OfficialResourceInfo> stickerList = ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getOfficialResources();
        for (Object obj : stickerList) {
            OfficialResourceInfo resInfo = (OfficialResourceInfo) obj;
            if (tagSet.contains(resInfo.tagNum)) {
                resInfo.index = tagToIndex.get(resInfo.tagNum);
            } else {
                resInfo.index = -1;
            }
            if (StringUtils.isEmpty(resInfo.path)) {
                resInfo.path = ShenquUtils.getOfficialResourceDir() + File.separator + resInfo.url.hashCode() + ".png";
            }
            tagToSticker.put(resInfo.id, resInfo);
            if (!StringUtils.isEmpty(resInfo.url) && (resInfo.index == -1) && !resInfo.isDownload) {
                downloadOfficialImage(resInfo);
            }
        }
        return stickerList;
    }

    /**
     * Same scheme for filters with ".zip" paths; index is left as the core provided it, so the
     * download rule depends on that value.
     */
    @Override
    public List<OfficialResourceInfo> collectFilterResources(Map<Long, OfficialResourceInfo> tagToSticker) {
        List<OfficialResourceInfo> filterList = ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getOfficialFilters();
        for (Object obj : filterList) {
            OfficialResourceInfo resInfo = (OfficialResourceInfo) obj;
            tagToSticker.put(resInfo.id, resInfo);
            if (StringUtils.isEmpty(resInfo.path)) {
                resInfo.path = ShenquUtils.getOfficialResourceDir() + File.separator + resInfo.url.hashCode() + ".zip";
            }
            if (!StringUtils.isEmpty(resInfo.url) && (resInfo.index == -1) && !resInfo.isDownload) {
                downloadOfficialImage(resInfo);
            }
        }
        return filterList;
    }

    /**
     * Linear search for the first label whose view has the given id; null entries and labels
     * without a view are skipped, and no match returns null.
     */
    @Override
    public WaterMark findLabelById(List<WaterMark> labelList, int viewId) {
        WaterMark label;
        for (int i = 0; i < labelList.size(); i++) {
            label = labelList.get(i);
            if (label != null && label.frame != null && viewId == label.frame.getId()) {
                return label;
            }
        }
        return null;
    }

    /**
     * Same search, but by reference identity of the view instead of its id; no match returns null.
     */
    @Override
    public WaterMark findLabelByView(List<WaterMark> labelList, MultiPointControlView view) {
        WaterMark label;
        for (int i = 0; i < labelList.size(); i++) {
            label = labelList.get(i);
            if (view == label.frame) {
                return label;
            }
        }
        return null;
    }

    /**
     * Prepares type 4 cartoon labels for export in a task run through AsyncTaskManager: each gets
     * an origin scaled to the output size and its frames saved under the sticker cache. Every
     * label's startTime is refreshed from its view. On success the view is told true; any
     * exception ends the loop and reports false.
     */
    @Override
    public void applyLabelsToVideo(final VideoInfo videoInfo, final List<WaterMark> labels, final MediaInfo mediaInfo, final int originWidth, final int originHeight, final int noBlackWidth, final int noBlackHeight) {
        if (videoInfo == null) {
            return;
        }
        AsyncTaskManager.instance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < labels.size(); i++) {
                        WaterMark config = labels.get(i);
                        config.startTime = 1.0 * config.frame.getStartTime() / 1000;
                        if (config.type == 4) {
                            Point translatePoint = config.frame.getScaledTranslatePoint(getOffsetX(mediaInfo), getOffsetY(mediaInfo), originWidth, originHeight, noBlackWidth, noBlackHeight);
                            config.originX = translatePoint.x;
                            config.originY = translatePoint.y;
                            // The file name joins tagNum and the list index, so two labels with
                            // the same sticker get separate frame files.
                            config.imagePath = ShenquUtils.getStickerCacheDir() + File.separator + config.tagNum + "_" + i;
                            config.frame.saveCartoonFramesScaled(config.imagePath, originWidth, originHeight);
                        }
                    }
                    // Recycling and clearing happen only after every label's frames are saved, and
                    // are skipped when an exception ends the loop.
                    StickerManager.recycleAll();
                    StickerManager.clearAll();
                    if (callback != null) {
                        callback.onStickerFramesSaved(true);
                    }
                } catch (Exception e) {
                    Logger.error(this, "zhangge-label generateDttFile error", e);
                    if (callback != null) {
                        callback.onStickerFramesSaved(false);
                    }
                }
            }
        }, 0L);
    }

    /**
     * Synchronous counterpart for type 1 static labels: each gets its end time, scaled origin and
     * a PNG snapshot at quality 100, named by its list index, in the video's snapshot directory.
     * Elapsed time is logged. An exception is logged and the rest of the list is left unprocessed.
     */
    @Override
    public void applyLabelsToFrame(VideoInfo videoInfo, List<WaterMark> labels, MediaInfo mediaInfo, int originWidth, int originHeight, int noBlackWidth, int noBlackHeight) {
        if (videoInfo == null) {
            return;
        }
        try {
            long startGenerateImageTime = System.currentTimeMillis();
            for (int i = 0; i < labels.size(); i++) {
                WaterMark config = labels.get(i);
                config.startTime = 1.0 * config.frame.getStartTime() / 1000;
                if (config.type == 1) {
                    config.endTime = 1.0 * config.frame.getEndTime() / 1000;
                    Point translatePoint = config.frame.getScaledTranslatePoint(getOffsetX(mediaInfo), getOffsetY(mediaInfo), originWidth, originHeight, noBlackWidth, noBlackHeight);
                    config.originX = translatePoint.x;
                    config.originY = translatePoint.y;
                    config.imagePath = videoInfo.getSnapshotDir() + File.separator + i + ".png";
                    BitmapUtils.saveBitmap(config.frame.getScaledBitmap(originWidth, originHeight), config.imagePath, Bitmap.CompressFormat.PNG, 100);
                }
            }
            long useTime = System.currentTimeMillis() - startGenerateImageTime;
            Logger.info("VideoLabelPresentor", "generateStaticImage time=" + useTime);
        } catch (Exception e) {
            Logger.error(this, "zhangge-label generateStaticImage error", e);

        }
    }

    @Override
    public void openAdvancedEdit(Context context, VideoInfo videoInfo, List<WaterMark> labels, int strokeWidth, int originWidth,
                                 final int originHeight, MediaInfo mediaInfo, int videoWidth, int videoHeight, int noBlackWidth, int noBlackHeight) {
        if (videoInfo == null) {
            return;
        }
        try {
            boolean shouldStat = false;
            for (int i = 0; i < labels.size(); i++) {
                WaterMark config = labels.get(i);
                config.startTime = 1.0 * config.frame.getStartTime() / 1000;
                // Only type 2 labels go further, but every label's startTime has been refreshed by
                // this point.
                if (config.type != 2) {
                    continue;
                }
                // A label still showing the placeholder is not exported but still makes the
                // statistic fire.
                if (context != null && context.getString(R.string.double_click_to_edit).equals(config.frame.getText())) {
                    shouldStat = true;
                    continue;
                }
                // End comes from start plus the view's duration, not from its end time: start 3 s
                // and duration 4000 ms give 7 s.
                config.endTime = config.startTime + 1.0 * config.frame.getDuration() / 1000;
                Point translatePoint = config.frame.getScaledTranslatePoint(getOffsetX(mediaInfo), getOffsetY(mediaInfo), videoWidth, videoHeight, noBlackWidth, noBlackHeight);
                // x is set to originWidth itself; only y comes from the scaled translation.
                config.originX = originWidth;
                config.originY = translatePoint.y;
                // Converts the stroke width to pixels and scales it by width over height: 6 px at
                // 720 × 1280 gives 6 × 720 / 1280.
                config.speedX = DensityUtils.dipToPx(context, strokeWidth) *
                        originWidth / originHeight;
                config.speedY = 0;
                // Same file naming as applyLabelsToFrame: one PNG per list index in the snapshot
                // directory.
                config.imagePath = videoInfo.getSnapshotDir() + File.separator + i + ".png";
                config.frame.saveTextImage(videoInfo.getSnapshotDir(), i + ".png", videoWidth, videoHeight);
                shouldStat = true;
            }
            // The statistic is sent at most once per call, whatever the number of type 2 labels.
            if (shouldStat) {
                long uid = LoginUtil.getUid();
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(uid, "1120", "0002");
            }
        } catch (Exception e) {
            Logger.error(this, "zhangge-label generateImage error", e);
        }
    }

    /**
     * Downloads resourceInfo.url to resourceInfo.path. Success sets isDownload, so later collect
     * calls skip the resource; on error the flag stays false and the next collect call submits it
     * again. Progress is logged only when the log level is not above verbose.
     */
    public void downloadOfficialImage(final OfficialResourceInfo resourceInfo) {
        RequestManager.instance().submitDownloadRequest(resourceInfo.url, resourceInfo.path,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(this, "zhangge-videoedit downloadOfficialImage success response=" + response);
                        resourceInfo.isDownload = true;
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger.warn(this, "zhangge-videoedit downloadOfficialImage error=" + error);
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progress) {
                        if (!Logger.isLogLevelAboveVerbose()) {
                            Logger.verbose(this, "zhangge-videoedit downloadOfficialImage ProgressInfo=" + progress);
                        }
                    }
                });
    }

    /**
     * 贴纸统计上报
     *
     * @param tagNum 贴纸标签
     */
    public void reportAddSticker(String tagNum) {
        // Sends event "1106" with the current uid and the sticker tag; called from addSticker and
        // addCartoonStickerToFrame.
        long uid = LoginUtil.getUid();
        ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(uid, "1106", tagNum);
    }

    /**
     * Width of the media, or 0 when it is null, used as the x offset for getScaledTranslatePoint.
     */
    private int getOffsetX(MediaInfo mediaInfo) {
        return mediaInfo != null ? mediaInfo.getWidth() : 0;
    }

    /**
     * Height of the media, or 0 when it is null, used as the y offset.
     */
    private int getOffsetY(MediaInfo mediaInfo) {
        return mediaInfo != null ? mediaInfo.getHeight() : 0;
    }
}
