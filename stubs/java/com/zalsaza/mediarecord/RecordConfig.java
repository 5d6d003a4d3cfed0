// Stand-in for the video SDK's RecordConfig: process-wide recording settings.
package com.zalsaza.mediarecord;

import com.zalsaza.api.videorecord.RecordListener;

/**
 * One shared instance holds recording settings as plain fields; setters store values unchecked,
 * audio starts enabled and speed at 1.
 */
public class RecordConfig {
    public static class RecordConstants {
        public int frameRate = 30;
        public int bitRate = 2500 * 1000;
        public int videoGopSize = 1;
    }

    private static final RecordConfig instance = new RecordConfig();
    private final RecordConstants constants = new RecordConstants();
    private String snapShotPath;
    private float snapFrequency;
    private String yyVersion = "";
    private boolean enableAudioRecord = true;
    private String recordFilePath;
    private RecordListener recordListener;
    private float recordSpeed = 1f;

    public static RecordConfig getInstance() {
        return instance;
    }

    public RecordConstants getRecordContants() {
        return constants;
    }

    public void setSnapShotPath(String path) {
        snapShotPath = path;
    }

    public String getSnapShotPath() {
        return snapShotPath;
    }

    public void setSnapFrequency(float frequency) {
        snapFrequency = frequency;
    }

    public float getSnapFrequency() {
        return snapFrequency;
    }

    public void setYyVersion(String version) {
        yyVersion = version;
    }

    public String getYyVersion() {
        return yyVersion;
    }

    public void setEnableAudioRecord(boolean enable) {
        enableAudioRecord = enable;
    }

    public boolean getEnableAudioRecord() {
        return enableAudioRecord;
    }

    public void setRecordFilePath(String path) {
        recordFilePath = path;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    public RecordListener getRecordListener() {
        return recordListener;
    }

    public void setRecordSpeed(float speed) {
        recordSpeed = speed;
    }

    public float getRecordSpeed() {
        return recordSpeed;
    }
}
