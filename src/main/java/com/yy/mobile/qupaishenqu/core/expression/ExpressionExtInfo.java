/*
 * Holds the paths found while scanning an extracted sticker folder. These are the folder holding
 * the .conf file and three audio-related files; each stays null when no match is seen.
 */
package com.yy.mobile.qupaishenqu.core.expression;

/**
 * <p> 表情包动画解析的文件路径信息 </p>
 */
public class ExpressionExtInfo {

    public String filePath;
    public String voicePath;
    public String changeVoicePath;
    public String changeVoiceExPath;

    @Override
    public String toString() {
        return "ExpressionExtInfo={" +
                "filePath=" + filePath +
                ", voicePath=" + voicePath +
                ", changeVoicePath=" + changeVoicePath +
                ".changeVoiceExPath=" + changeVoiceExPath +
                "}";
    }
}
