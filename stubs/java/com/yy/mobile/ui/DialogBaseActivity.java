// Stand-in for the host app's base Activity: dialog manager, main-thread handler, toasts.
package com.yy.mobile.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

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
