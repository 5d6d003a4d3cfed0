/*
 * Collects recording diagnostics in one process-wide instance and joins them into a single
 * bracketed report string. Callers fill the fields through the setters, register CameraEntry
 * objects with putEntry, and choose which entries to print with setEntryKeys; buildReport also
 * reads the shared RecordConfig and EncodeConfig instances. Device model and SDK level are set
 * only in reset, so until reset runs they stay null and 0.
 */
package com.zalsaza;

import android.hardware.Camera;
import android.os.Build;

import com.zalsaza.api.config.EncodeConfig;
import com.zalsaza.mediarecord.RecordConfig;
import com.zalsaza.utils.DeviceUtil;
import com.zalsaza.utils.YYLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装各性能统计数据供外部获取，定位问题
 */
public class EncodeInfo {

    private static EncodeInfo instance;

    private String sessionId;

    private String phoneModel;

    private int sdkVersion;

    private int crf;

    private String codecName;

    private int frameRate;

    private String extraInfo;

    private ArrayList<String> entryKeys;

    /**
     * Initial capacity 1. ConcurrentHashMap rejects null keys and values; putEntry catches that
     * exception and logs it instead of throwing.
     */
    private ConcurrentHashMap<String, CameraEntry> entries = new ConcurrentHashMap<String, CameraEntry>(1);

    private EncodeInfo() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the setters themselves
     * are not synchronized.
     */
    public static synchronized EncodeInfo getInstance() {
        if (instance == null) {
            instance = new EncodeInfo();
        }
        return instance;
    }

    public void setExtraInfo(String info) {
        this.extraInfo = info;
    }

    public String buildReport() {
        StringBuilder stringBuilder = new StringBuilder();
        // YY版本号
        stringBuilder.append("YY").append("[" + RecordConfig.getInstance().getYyVersion() + "]")
        // 设备型号
        .append("[" + phoneModel + "]")
        // SDK版本
        .append("[" + sdkVersion + "]")
        // 文件的sessionId
        .append("[" + sessionId + "]")
        // crf值
        .append("[crf:" + crf + "]")
        // 编码器名称
        .append("[" + codecName + "]").append("[f:" + frameRate + "]");

        // Appends "[r]" when at least one entry is stored and "[d]" otherwise, whatever entryKeys
        // holds.
        if (entries.size() > 0) {
            stringBuilder.append("[r]");
        } else {
            stringBuilder.append("[d]");
        }

        // 本次录制使用的编码配置
        stringBuilder.append("[encode:" + EncodeConfig.getInstance().getEncodeConfigString() + "]");

        // 额外的信息
        stringBuilder.append("[" + extraInfo + "]");

        // Only keys listed in entryKeys are printed, in list order. A listed key with no stored
        // entry makes get return null and throw, which the catch absorbs, so the segments appended
        // so far stay but the closing "|" is missing.
        if (entryKeys != null && entryKeys.size() > 0) {
            try {
                for (int i = 0; i < entryKeys.size(); i++) {
                    stringBuilder.append("|").append(entries.get(entryKeys.get(i)).toString());
                }
                stringBuilder.append("|");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 如果需要打印更多的测量数据可以在扩展

        return stringBuilder.toString();
    }

    public void reset() {
        sessionId = null;
        entryKeys = null;
        entries.clear();
        // Turns each run of whitespace into one underscore, for example "Pixel 3  XL" becomes
        // "Pixel_3_XL".
        phoneModel = DeviceUtil.getPhoneModel().replaceAll("\\s+", "_");
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    public void setEntryKeys(ArrayList<String> entryKeys) {
        this.entryKeys = entryKeys;
    }

    public void putEntry(String key, CameraEntry entry) {
        try {
            entries.put(key, entry);
        } catch (Exception e) {
            YYLog.error(this, e.getMessage());
        }
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public static class CameraEntry {
        private int cameraId;

        private int param;

        private String label = "";

        private int errorCount = 0;

        public CameraEntry(int cameraId, int param) {
            this.cameraId = cameraId;
            this.param = param;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setErrorCount(int errorCount) {
            this.errorCount = errorCount;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();

            // Stays "b" when the camera lookup throws. Otherwise it is "b" for a back camera and
            // "f" for any other facing, so a front camera with param 30, label "x" and 2 errors
            // gives "[f][30][x][em:2]".
            String cameraFacing = "b";

            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                cameraFacing = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? "b" : "f";
            } catch (Exception e) {
                e.printStackTrace();
            }

            stringBuilder.append("[" + cameraFacing + "]").append("[" + param + "]").append("[" + label + "]")
                    .append("[em:" + errorCount + "]");
            return stringBuilder.toString();
        }
    }
}
