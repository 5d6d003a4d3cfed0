package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.graphics.Bitmap;
import android.util.Log;

import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 卡通贴纸管理类
 */
public class StickerManager {

    public static final String STICKERS_DIR = ShenquUtils.getBaseDirPath() + File.separator +"stickers";

    private static volatile StickerManager instance = null;	//StickerManager实例
    private HashMap<String, CartoonSticker> stickers;

    private StickerManager() {
        stickers = new HashMap<String, CartoonSticker>();
    }

    /**
     * 结合同步锁和DCL来实现单例
     * @return
     */
    public static StickerManager getInstance() {

        // The field is volatile, so a thread skipping the lock still sees a fully built instance.
        if(instance == null) {
            synchronized(StickerManager.class) {
                if(instance == null) {
                    instance = new StickerManager();

                    File stickersDirFile = new File(STICKERS_DIR);
                    if (!stickersDirFile.exists()) {
                        stickersDirFile.mkdirs();
                    }

                    // Runs once per process and clears stickers unzipped by earlier runs. Folder
                    // numbering then starts from an empty map without reusing stale files.
                    deleteAllStickers();
                }
            }
        }
        //Return instance
        return instance;
    }


    /**********
     * Adders
     */

    /**
     * 增加某个Sticker
     * @param sticker
     */
    public void addSticker(CartoonSticker sticker) {
        // The first sticker with a given name wins. Null or nameless stickers are ignored, and a
        // rejected sticker does not raise the count used for folder numbering.
        if(sticker != null && sticker.getStickerName() != null && stickers.containsKey(sticker.getStickerName()) == false)
            stickers.put(sticker.getStickerName(), sticker);
    }


    /**************
     * Searchers
     */

    /**
     * 根据贴纸名称查看贴纸
     * @param name
     * @return
     */
    public CartoonSticker getSticker(String name){
        // Returns null when no sticker has that name.
        if(stickers.containsKey(name))
            return stickers.get(name);
        else
            return null;
    }


    /**
     * 返回所有贴纸
     * @return
     */
    public HashMap<String, CartoonSticker> getStickers(){
        // This is the live map. Its size picks the next sticker's folder.
        return stickers;
    }

    /**
     * 是否已经有同名存在该贴纸
     * @param name
     * @return
     */
    public boolean hasSticker(String name) {
        return stickers.containsKey(name);
    }



    /**
     * Deletes all the stickers from the stickers folder
     */
    public static void deleteAllStickers() {
        deleteFolder(STICKERS_DIR);
    }


    /**
     * Deletes a Folder based on its path
     * Deletes everything inside the folder, and the Folder itself
     * @param url
     */
    public static void deleteFolder(String url) {
        // Contents go first because File.delete fails on a directory that is not empty. Errors are
        // only logged, so files may remain.
        try {
            //first delete contents inside the folder
            deleteFolderContents(url);
            //then delete folder itself
            File folder = new File(url);
            folder.delete();
        } catch (Exception e) {
            Log.e("CartoonStickersManager", "Empty Catch on delFolder", e);
        }
    }

    /**
     * Deletes everything inside a Folder but does not delete the Folder itself
     * @param path
     * @return true if a sub folder was deleted
     */
    public static boolean deleteFolderContents(String path) {
        File f = new File(path);
        boolean result = false;

        if (f.exists() && f.isDirectory()) {
            // list returns null on an I/O error, and that counts as nothing to delete.
            String[] files = f.list();
            if (files != null) {
                File file;

                for (int i = 0; i < files.length; i++) {
                    // Avoids a doubled separator when the path already ends with one.
                    if (path.endsWith(File.separator))
                        file = new File(path + files[i]);
                    else
                        file = new File(path + File.separator + files[i]);

                    if (file.isFile()) {
                        file.delete();
                    }

                    if (file.isDirectory()) {//如果是文件夹,递归删除
                        deleteFolderContents(path + "/" + files[i]);
                        deleteFolder(path + "/" + files[i]);
                        // True only when a direct subfolder was found, not for plain files.
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Frees the frame pictures of every cached sticker.
     */
    public static void recycleAll() {
        for (CartoonSticker sticker : getInstance().stickers.values()) {
            for (int i = 0; i < sticker.getFrameCount(); i++) {
                Bitmap frame = sticker.getFrame(i);
                if (frame != null && !frame.isRecycled()) {
                    frame.recycle();
                }
            }
        }
    }

    /**
     * Forgets every cached sticker.
     */
    public static void clearAll() {
        getInstance().stickers.clear();
    }
}
