package com.yy.mobile.qupaishenqu.ui.camera.editrelease.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.EditPageView;

/**
 * Operations the release screen offers its host: saving and restoring state, handling activity
 * results, and showing or hiding the edit and cover pages.
 */
public interface ReleasePage {

    void setSketchInfo(SketchInfo sketchInfo);

    void showEditPage();

    void hideEditPage();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    void refreshPreview();

    void startRelease();

    void initArguments(Bundle arguments);

    void setEditComponent(EditPageView editPageView);

    void showCoverPage();

    void hideCoverPage();

    void setCoverStub(ViewStub stub);
}
