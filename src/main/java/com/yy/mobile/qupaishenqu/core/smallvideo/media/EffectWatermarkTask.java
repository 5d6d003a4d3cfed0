/*
 * Stamps the user's ID onto the PNG images of a bundled effect archive, then hands the finished
 * effect file to the camera video core to be written to a save path. Progress, errors and
 * completion are reported through Callback. The constructor reads the user's yyId from the user
 * core cache. If the user is not cached, it registers as a core client and requests the details;
 * the reply stores the yyId and calls schedule. schedule runs the task only once yyId is non-zero,
 * and run unzips the archive into a temp directory, draws "ID:<yyId>" on each PNG and starts an
 * upload task that cancel can stop.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.zalsaza.api.media.CaptureProgressListener;
import com.zalsaza.api.media.UploadTask;
import com.zalsaza.utils.BasicFileUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.widget.swipe.ThemeColors;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * app水印
 */
public class EffectWatermarkTask extends WatermarkTask {
    /**
     * Static, so every instance unzips into and deletes this same directory.
     */
    private static final String TEMP_DIR_PATH = ShenquClientUtils.getShenquDir("tempeffect");
    /**
     * Effect file expected inside the unzipped archive; run starts the upload task only when this
     * file exists.
     */
    private static String effectFilePath = TEMP_DIR_PATH + File.separator + "yyEffect" + File.separator + "myeffect.ofeffect";
    /**
     * Set in run and cleared on end and in cancel; while it is non-null, cancel has a running task
     * to stop.
     */
    private UploadTask effectHandle;
    private long yyId;
    private long userId;
    private TextPaint textPaint;
    /**
     * Stays zero until the first addTextToPng call, which sets it to 28 and caches the matching
     * descent; later calls reuse both values.
     */
    private int textSize;
    private int textDescent;

    private String effectName;
    private String savePath;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * With a cached user the yyId is filled here and the caller must still call schedule;
     * otherwise onRequestDetailUserInfo fills it and schedules itself. Every callback use is
     * null-checked, so events raised before setCallback are dropped.
     */
    public EffectWatermarkTask(String effectName, String saveUrl, long userID) {
        // The superclass gets no media info; this task works only from the effect archive and the
        // user ID.
        super(null);
        this.effectName = effectName;
        this.savePath = saveUrl;
        loadYyId(userID);
        initPaint();
    }

    public void schedule() {
        // A yyId of zero means it is not loaded yet, so nothing runs; the user-info reply calls
        // this again once the ID arrives.
        if (yyId != 0)
            AsyncTaskManager.getInstance().execute(this, 0);
    }

    private void loadYyId(long userID) {
        userId = userID;
        UserInfo navUserInfo = ICoreManagerBase.getUserCore().getCacheUserInfoByUid(userId);
        if (null == navUserInfo) {
            // Registering before the request lets the @CoreEvent reply reach
            // onRequestDetailUserInfo, which removes the client again.
            ICoreManagerBase.addClient(this);
            ICoreManagerBase.getUserCore().requestDetailUserInfo(userId, true);
        }
        else
            yyId = navUserInfo.yyId;
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean fromCache, CoreError error) {
        Logger.info(this, "onRequestDetailUserInfo userId=" + uid + ",isLocalData=" + fromCache);
        // Replies for another uid are ignored. A reply with an error or no user info goes to
        // onError. The client is removed after the first reply for this uid.
        if (userId != uid)
            return;
        if (userId == uid && userId != 0 && userInfo != null && error == null) {
            yyId = userInfo.yyId;
            schedule();
        } else {
            if (null != callback)
                callback.onError("onRequestDetailUserInfo error ...");
        }
        ICoreManagerBase.removeClient(this);
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setColor(ThemeColors.getColor(AppConfig.getInstance().getContext(), 604897363));
    }

    @Override
    public void run() {
        try {
            // 生成水印
            FileUtils2.deleteDir(TEMP_DIR_PATH);
            // 复制assets中的effect文件到临时目录
            AssetUtils.unzipAsset(AppConfig.getInstance().getContext(), "watermark/yyEffect.zip", TEMP_DIR_PATH);
            // Writes the label into each PNG of the unzipped yyEffect folder; for example, a yyId
            // of 12345 gives "ID:12345". Any failure propagates to the catch below and is reported
            // as an error.
            addIdToPngs(TEMP_DIR_PATH + File.separator + "yyEffect", "ID:" + yyId);
            if (BasicFileUtils.isFileExisted(effectFilePath)) {
                final CameraVideoManager cameraVideoManager = (CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class);
                // The listener forwards progress, errors and completion to the callback, and it
                // deletes the temp directory on both error and end.
                effectHandle = cameraVideoManager.createUploadTask(effectFilePath, effectName, savePath, new CaptureProgressListener() {
                    @Override
                    public void onProgress(float v) {
                        Logger.info(EffectWatermarkTask.this, "DownloadYYWaterMarkTask onProgress : " + v);
                        if (null != callback)
                            callback.onProgress(v);
                    }

                    @Override
                    public void onError(String s) {
                        Logger.warn(EffectWatermarkTask.this, "DownloadYYWaterMarkTask onError : " + s);
                        if (null != callback)
                            callback.onError(s);
                        FileUtils2.deleteDir(TEMP_DIR_PATH);
                    }

                    @Override
                    public void onEnd() {
                        Logger.warn(EffectWatermarkTask.this, "DownloadYYWaterMarkTask onEnd save to [" + savePath + "]");
                        if (null != callback)
                            callback.onSaved(savePath);
                        // Clearing the handle makes a later cancel a no-op, so that cancel cannot
                        // delete the output that was just saved.
                        effectHandle = null;
                        FileUtils2.deleteDir(TEMP_DIR_PATH + File.separator + "yyEffect");
                        FileUtils2.deleteDir(TEMP_DIR_PATH);
                    }
                });
            } else {
                if (null != callback)
                    callback.onError("effect don't existx...");
            }
        } catch (Throwable tr) {
            Logger.warn(this, "DownloadYYWaterMarkTask exportLocalFilterVideo error [" + tr.getMessage() + "]");
            if (null != callback)
                callback.onError("generate yy ids picture fail...: " + tr.getMessage());
        }
    }

    public void cancel() {
        // This acts only after run has created an upload task; besides stopping it, it deletes the
        // temp files and the partial output at savePath.
        if (null != effectHandle) {
            effectHandle.cancel();
            FileUtils2.deleteDir(TEMP_DIR_PATH);
            FileUtils2.deleteFile(savePath);
            effectHandle = null;
        }
    }

    /**
     * Throws when the folder is missing or the text is empty. Only files directly in that folder
     * whose path ends in ".png" are stamped; a null or empty listing does nothing.
     */
    private void addIdToPngs(String facewinDirPath, String text) {
        File file = new File(facewinDirPath);
        if (!file.exists() || StringUtils.isNullOrEmpty(text))
            throw new IllegalArgumentException("please input right argument genearteYYIDSMarkPic...");

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (null != files && files.length > 0) {
                for (File imgFile : files) {
                    if (imgFile.getAbsolutePath().endsWith(".png")) {
                        try {
                            addTextToPng(imgFile.getAbsolutePath(), text);
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                }
            }
        }
    }
    /**
     * 在已有的图片上面加文字
     *
     * @param imgPath  源图像地址
     * @param sourceText 需要输送的文字
     */
    public void addTextToPng(String imgPath, String sourceText) {
        if (StringUtils.isNullOrEmpty(imgPath))
            return;

        try {
            // If decoding fails, bmp is null and getWidth throws; the catch below rethrows that
            // failure.
            Bitmap bmp = BitmapFactory.decodeFile(imgPath);
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            // The image is copied onto a fresh mutable ARGB_8888 bitmap of the same size, because
            // a decoded bitmap cannot be drawn on directly.
            Bitmap newBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            // 新建一块画布
            Canvas canvas = new Canvas(newBitmap);
            canvas.save();
            canvas.drawARGB(0, 0, 0, 0);
            // 在画布上画 原始的图
            canvas.drawBitmap(bmp, 0, 0, textPaint);
            if (textSize == 0) {
                textSize = 28;
                textPaint.setTextSize(textSize);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                textDescent = (int) fm.descent;
            }
            textPaint.measureText(sourceText, 0, sourceText.length());
            final int offsetX = 100;
            int target_x = offsetX;

            int y = bmpHeight;
            // The baseline keeps the descent plus 10 px above the bottom edge. For example, an
            // image 200 px high with a descent of 7 puts the baseline at 183, with the text
            // starting 100 px from the left.
            canvas.drawText(sourceText, target_x, y - textDescent - 10, textPaint);

            canvas.restore();
            // 保存图片
            savePng(newBitmap, imgPath);

            if (bmp != null) {
                bmp.recycle();
            }

            if (newBitmap != null) {
                newBitmap.recycle();
            }
        } catch (Throwable e) {
            Logger.warn(this, "canvasAddTextOnPic fail : " + e.getMessage());
            // Rewraps any failure as a plain Exception and throws it without a throws clause, so
            // it passes through addIdToPngs up to the catch in run.
            throw sneakyThrow(new Exception(e.getMessage()));
        }
    }

    public void savePng(Bitmap bitmap, String path) throws IOException {

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // The file is deleted and recreated, then written as lossless PNG; flush and close run in
        // finally even if compress throws.
        file.createNewFile();

        FileOutputStream out = new FileOutputStream(file);

        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.flush();
            out.close();
        }
    }

    // 抛出受检异常而不声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }

    public interface Callback{
        public void onSaved(String saveUrl);
        public void onProgress(float progress);
        public void onError(String error);
    }
}
