package com.yy.mobile.qupaishenqu.core.expression;

/**
 * One face sticker of the expression list: its server fields, its download state and progress
 * as the expression core sets them, and the unpacked folder once downloaded.
 */
public class ExpressionInfo {
    public int mType;
    public String mTitle;
    public String mImgId;
    public String mThumbnailUrl;
    public String mUrl;
    public String md5;
    public String operationType;
    public String mTip;
    public String filePath;
    public int downloadState = 1;
    public int downloadProgress;

    @Override
    public String toString() {
        return "ExpressionInfo{imgId=" + mImgId + ", title=" + mTitle + ", type=" + mType + ", operationType="
                + operationType + ", downloadState=" + downloadState + ", filePath=" + filePath + "}";
    }
}
