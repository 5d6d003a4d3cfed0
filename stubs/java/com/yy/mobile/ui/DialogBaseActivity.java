// Stand-in for the host app's base Activity: dialog manager, main-thread handler, toasts; the
// activity is a core-event client while it exists.
package com.yy.mobile.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

public class DialogBaseActivity extends FragmentActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean resume;

    public DialogLinkManager getDialogLinkManager() {
        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean checkActivityValid() {
        return !isFinishing() && !isDestroyed();
    }

    public boolean isResume() {
        return resume;
    }

    /** The screen receives core events (its @CoreEvent methods) from onCreate to onDestroy. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICoreManagerBase.addClient(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ICoreManagerBase.removeClient(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resume = false;
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
