/*
 * Declares the hooks for a camera screen's flow: setup, restoring extras from an intent or saved
 * bundle, saving state, handling flow actions and activity results, and exposing the VideoInfo.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;

import com.garvato.core.camera.VideoInfo;

public interface CameraActivityHost {
    public void onInit();
    public void readIntentExtras(Bundle savedInstanceState, Intent intent);
    public void onSaveState(Bundle outState);
    public void handleAction(FlowAction action);
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public VideoInfo getVideoInfo();
}
