package com.yy.mobile.qupaishenqu.ui.camera.editrelease.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.EditPageView;

/**
 * Operations the release screen offers its host: the activity's lifecycle calls, saving and
 * restoring state, handling activity results, and showing or hiding the share layout.
 */
public interface ReleasePage {

    void setSketchInfo(SketchInfo sketchInfo);

    void onBackPressed();

    void onDestroy();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onCreate(Bundle savedInstanceState);

    void initVideoPath();

    void toggleShareLayout();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void setEditComponent(EditPageView editPageView);

    void onResume();

    void onPause();

    void setShareLayoutStub(ViewStub stub);
}
