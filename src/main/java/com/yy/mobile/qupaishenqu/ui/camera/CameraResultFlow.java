/*
 * Handles results returned to the local-video and upload flow. Codes 1 and 2 delete the filtered
 * file, and code 2 also closes the host with result 2. Code 3 records the uploaded video, stops
 * any running live session, opens the attention page and closes with result 2. Code 4 closes with
 * result 1.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;

import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.FileUtils2;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.live.LiveCore.ILiveCore;

/**
 * 本地视频，视频上传
 */
public class CameraResultFlow extends LocalVideoStrategy {
    public CameraResultFlow(CameraWorkFlowActivity current) {
        super(current);
    }

    @Override
    protected void handleResultAction(int requestCode, Intent data) {
        if (requestCode == 1) {
            // Code 1 discards the filtered file but leaves the host screen open.
            FileUtils2.deleteFile(filterPath);
        } else if (requestCode == 2) {
            FileUtils2.deleteFile(filterPath);
            if (hostActivity != null) {
                hostActivity.setResult(2);
                hostActivity.finish();
            }
        } else if (requestCode == 3) {
            // Videos flagged shouldDelete are not added to the video core.
            if (!videoInfo.shouldDelete) {
                ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).addVideoInfo(videoInfo);
            }
            //视频上传成功需要停止开播
            if (((ILiveCore) ICoreManagerBase.getCore(ILiveCore.class)).getCurrentLiveId() != -1){
                ((ILiveCore)ICoreManagerBase.getCore(ILiveCore.class)).stopLive();
            }
            NavigationUtils.navigateTo(hostActivity, CameraFlowStrategy.attentionUrl);
            if (hostActivity != null) {
                hostActivity.setResult(2);
                hostActivity.finish();
            }
        } else if (requestCode == 4) {
            if (hostActivity != null) {
                hostActivity.setResult(1);
                hostActivity.finish();
            }
        }
    }
}
