/*
 * Drives the recording flow of the camera screen. handleAction turns a numeric FlowAction code
 * into either finishing the host activity or launching the edit, local-video or basketball screen.
 * onActivityResult routes the codes those screens return to the matching handler. The recorded
 * file is always addressed as recordPath joined to recordFilename with the platform separator. Its
 * signature is stored on videoInfo before the edit screen opens.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;

import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.FileSignUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;

import java.io.File;

/**
 * 录制视频
 */
public class CameraActionFlow extends RecordVideoStrategy {
    public CameraActionFlow(CameraWorkFlowActivity current) {
        super(current);
    }

    @Override
    public void handleAction(FlowAction action) {
        // Codes 4 and 5, and any other unlisted value, fall to default and do nothing.
        switch (action.what) {
            case 1:
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                break;
            case 2:
                try {
                    // A signature failure is only logged, so the edit screen still opens and
                    // orisign keeps whatever value it held before.
                    videoInfo.orisign = FileSignUtil.getFileSign(recordPath + File.separator + recordFilename);
                } catch (Throwable e) {
                    Logger.error(this, "xiaoming-strategy getFileSHAString file=" + recordPath + File.separator + recordFilename + ",error=" + e);
                }
                //打开视频编辑界面送自己的url进去
                if (!StringUtils.isEmpty(answerText)) {//竞猜
                    NavigationUtils.openVideoEditWithGuessWord(hostActivity,
                            1, answerText, 5, recordPath + File.separator + recordFilename, true);
                } else {
                    String musicName = (String) action.payload;
                    NavigationUtils.openVideoEditRelease(
                            hostActivity,
                            1,
                            5,
                            recordPath + File.separator + recordFilename,
                            hostActivity.pendingPath, musicName, true);
                }
                break;
            case 3:
                NavigationUtils.openLocalVideo(hostActivity, 3, 32);
                break;
            case 6:
                NavigationUtils.openBasketballRecord(hostActivity, 6, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleCancelResult(int resultCode, Intent data) {
        // Only result code 2 closes the host; any other code leaves the camera screen open.
        if (resultCode == 2) {
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }
    }

    protected void handleNoopResult(int resultCode, Intent data) {

    }

    /**
     * 分发结果状态码
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 share the record handler, and 5 or any unlisted code is ignored.
        switch (requestCode) {
            case 1:
            case 2:
                handleRecordResult(resultCode, data);
                break;
            case 3:
                handleCancelResult(resultCode, data);
                break;
            case 4:
                handleNoopResult(resultCode, data);
                break;
            case 6:
                handleBasketballGameFinish(resultCode);
                break;
            default:
                break;
        }
    }
}
