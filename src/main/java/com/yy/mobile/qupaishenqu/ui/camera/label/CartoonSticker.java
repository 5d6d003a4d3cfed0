/*
 * Unzips a sticker archive into a numbered folder under the stickers directory and reads its
 * config.json for the name, frame count, per-frame delays and background music. It then builds one
 * image path per frame and registers itself with the shared StickerManager. Frame bitmaps are
 * decoded only when loadFrames is called, which must happen before getFrame is used. Until then,
 * width and height keep their 100 defaults.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡通贴纸
 */
public class CartoonSticker {

    private StickerManager manager;	//贴纸管理
    private String stickerName;		//贴纸名称
    private int frameCount;			//贴纸的一帧图片数量
    private String[] framePaths;		//贴纸的帧图片地址
    private String backgroundMusic;	//背景音乐地址
    private long[] frameDelays; 		//一组帧图片的时间延迟（帧更新）
    private boolean loaded;			//判断是否加载了贴纸
    private Bitmap[] frames;			//贴纸帧图片

    public int width = 100; //default value until the frames are loaded
    public int height = 100;

    public final String KEY_STICKER_NAME = "sticker_name";
    public final String KEY_FRAME_COUNT = "frame_count";
    public final String KEY_FRAME_DELAYS = "frame_delays";
    public final String KEY_BACKGROUND_MUSIC = "background_music";


    public CartoonSticker(String stickerPath) throws IOException, JSONException {
        manager = StickerManager.getInstance();		//获得贴纸管理实例
        loaded = false;
                            //判断是否加载好了卡通贴纸
        String thisStickerDir = StickerManager.STICKERS_DIR + File.separator + "sticker_" + String.format("%05d", manager.getStickers().size());
        // The folder number is the manager's current sticker count, padded to five digits, so with
        // three stickers cached the archive goes to sticker_00003.
        ZipUtils.unzipPath(stickerPath, thisStickerDir);

        File configFile = new File(thisStickerDir + File.separator + "config.json");
        StringBuilder responseStrBuilder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(configFile));
        try {
            String inputStr;
            // Lines are joined without their line breaks, so the JSON text arrives as one string.
            while ((inputStr = reader.readLine()) != null) {
                responseStrBuilder.append(inputStr);
            }
        } finally {
            reader.close();
        }

        JSONObject configJsonObj = new JSONObject(responseStrBuilder.toString());

        setStickerName(configJsonObj.getString(KEY_STICKER_NAME));
        setFrameCount(configJsonObj.getInt(KEY_FRAME_COUNT));
        // Frame paths and delays are both sized and filled by frame_count; a frame past the end of
        // frame_delays takes the last listed delay.
        framePaths = new String[frameCount];
        setBackgroundMusic(configJsonObj.getString(KEY_BACKGROUND_MUSIC));

        JSONArray frameDelaysJsonArr = configJsonObj.getJSONArray(KEY_FRAME_DELAYS);
        frameDelays = new long[frameCount];

        for (int i = 0; i < frameCount; i++) {
            // Frame files are numbered from 1, so a sticker named cat with three frames maps to
            // cat-1.png, cat-2.png and cat-3.png in the unzipped folder.
            framePaths[i] = (thisStickerDir + File.separator + stickerName + "-" + (i + 1) + ".png");
            // With frame_count 4 and frame_delays [100, 200], the delays become 100, 200, 200,
            // 200. An empty frame_delays gives index -1, and getInt throws JSONException.
            frameDelays[i] = frameDelaysJsonArr.getInt(Math.min(i, frameDelaysJsonArr.length() - 1));
        }

        // The manager keys stickers by name and skips a name it already holds, so this instance is
        // then not cached.
        manager.addSticker(this);
    }


    /*====================
     * Setters & Getters
     */

    /**
     * 名称
     * @return
     */
    public String getStickerName() {
        return stickerName;
    }

    /**
     * 设置贴纸帧图片名称
     * @param stickerName
     */
    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    /**
     * 贴纸帧图片的数量
     * @return
     */
    public int getFrameCount() {
        return frameCount;
    }

    /**
     * 设置贴纸帧图片的数量
     * @param frameCount
     */
    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * 设置背景音乐地址
     */
    public void setBackgroundMusic(String backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    /**
     * 获得一组帧图片的时间延迟（帧更新）
     * @return
     */
    public long[] getFrameDelays() {
        return frameDelays;
    }

    /**
     * 获得贴纸帧图片文件地址数组
     * @return
     */
    public String[] getFramePaths() {
        return framePaths;
    }

    /**
     * 返回贴纸的帧图片
     * @param index
     * @return
     */
    public Bitmap getFrame(int index) {
        // frames stays null until loadFrames runs, so calling this earlier throws
        // NullPointerException.
        return frames[index];
    }

    /**
     * 获得帧图片的延迟
     * @param i
     * @return
     */
    public long getFrameDelay(int i) {
        return frameDelays[i];
    }

    /**
     * 是否加载好了
     * @return
     */
    public boolean isLoaded() {
        return loaded;
    }


    /**
     * 加载贴纸帧
     * @throws IOException
     */
    public void loadFrames() throws IOException {
        // The array is allocated on the first load only; later calls overwrite its entries in
        // place.
        if(frames == null) {
            frames = new Bitmap[framePaths.length];
        }

        FileInputStream fis;
        for (int i = 0; i < framePaths.length; i++) {
            fis = new FileInputStream(framePaths[i]);
            frames[i] = BitmapFactory.decodeStream(fis);
            fis.close();
        }

        // The reported size comes from the first frame alone, so every frame is assumed to share
        // it.
        width = frames[0].getWidth();
        height = frames[0].getHeight();

        // This flag is set only after every frame has decoded without an exception, so isLoaded
        // implies getFrame is usable.
        loaded = true;
    }

    @Override
    public String toString() {
        // Frame paths and bitmaps are left out, so this text can be produced before loadFrames.
        return "CartoonSticker:" +
                "\nstickerName : " + stickerName +
                "\nframeCount : " + frameCount +
                "\nframeDelays[] : " + Arrays.toString(frameDelays) +
                "\nbackgroundMusic : " + backgroundMusic +
                "\n";
    }
}
