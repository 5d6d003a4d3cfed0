/*
 * Runs the video edit-and-release screen by building an edit component and a release component,
 * linking each to the other, and forwarding lifecycle, result, back and saved-state callbacks to
 * them. The fullscreen flag is cleared while the soft keyboard shows and set again when it hides.
 * A touch down outside the focused EditText hides the keyboard.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.CameraWorkFlowActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.EditPageView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.VideoEditComponent;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.ReleasePage;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.VideoReleaseComponent;
import com.yy.mobile.qupaishenqu.ui.widget.keyboard.KeyboardVisibility;
import com.yy.mobile.util.log.Logger;

public class SmallVideoEditReleaseActivity extends CameraWorkFlowActivity {

    /**
     * Assigned in initEditModule and initReleaseModule only while still null, so an instance set
     * earlier is kept.
     */
    public EditPageView editModule;
    public ReleasePage releaseModule;

    private ViewStub videoReleaseStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any content view exists, so initVideoPath cannot
        // rely on this activity's views.
        initReleaseModule();
        super.onCreate(savedInstanceState);

        Logger.info("SmallVideoEditReleaseActivity", "onCreate");
        // requestWindowFeature must come before setContentView; the window throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_editrelease);
        setupViews(savedInstanceState);
    }

    /**
     * 判断点击位置是否在EditText外部
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        // A null or non-EditText focus returns false, so dispatchTouchEvent leaves the keyboard
        // alone.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0,0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. Example: an
            // EditText at (20, 300) sized 200x50 covers x 20..220 and y 300..350; a touch at (100,
            // 400) is below it and returns true.
            return event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom ? false : true;
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is still passed to super, so the touched view receives it even when the
        // keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard(IBinder token) {
        // getWindowToken is null for a view not attached to a window, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Creates the release component only if none exists, but calls initVideoPath on every call.
     */
    private void initReleaseModule() {
        if (null == releaseModule) {
            releaseModule = new VideoReleaseComponent(this);
        }
        releaseModule.initVideoPath();
    }

    private void setupViews(Bundle savedInstanceState) {
        // The edit component must exist before initReleaseView, which hands it to the release
        // component.
        initEditModule(savedInstanceState);
        initReleaseView(savedInstanceState);

        editModule.setReleaseController(releaseModule);
        KeyboardVisibility.observeKeyboard(findViewById(android.R.id.content), new KeyboardVisibility.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onKeyboardHidden() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    private void initReleaseView(Bundle savedInstanceState) {
        videoReleaseStub = (ViewStub) findViewById(R.id.vsVideoRelease);
        // The stub is handed over and the share layout toggled before the release component's own
        // onCreate runs.
        releaseModule.setShareLayoutStub(videoReleaseStub);
        releaseModule.toggleShareLayout();
        releaseModule.setEditComponent(editModule);
        // savedInstanceState is null on a first launch, so onCreate must accept null.
        releaseModule.onCreate(savedInstanceState);
    }

    private void initEditModule(Bundle savedInstanceState) {
        if (editModule == null) {
            editModule = new VideoEditComponent(this);
        }
        editModule.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info("SmallVideoEditReleaseActivity", "onSaveInstanceState");
        // Both components write into the same Bundle, so their keys must not collide.
        editModule.onSaveInstanceState(outState);
        releaseModule.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.info("SmallVideoEditReleaseActivity", "onRestoreInstanceState");
        // Called only when there is saved state, after onStart, so arguments are re-read after
        // the module's onCreate.
        releaseModule.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("SmallVideoEditReleaseActivity", "onResume");
        editModule.onResume();
        releaseModule.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("SmallVideoEditReleaseActivity", "onPause");
        editModule.onPause();
        releaseModule.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("SmallVideoEditReleaseActivity", "onStop");
        // Only the edit component gets a stop callback.
        editModule.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("SmallVideoEditReleaseActivity", "onActivityResult,requestCode:" + requestCode + ";resultCode:" + resultCode);
        editModule.onActivityResult(requestCode, resultCode, data);
        // Every request reaches both components, so each must ignore request codes it does not
        // own.
        releaseModule.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity by itself; the
        // edit component hears it first.
        Logger.info("SmallVideoEditReleaseActivity", "onBackPressed");
        editModule.onBackPressed();
        releaseModule.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("SmallVideoEditReleaseActivity", "onDestroy");
        editModule.onDestroy();
        releaseModule.onDestroy();
    }
}
