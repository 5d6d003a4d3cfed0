// Stand-in for the host app's main screen: shows the plug-in's home tab (route /TinyVideo/Home, or the
// route in extra "route"); extra "tag_child_fragment" picks its sub-tab. Without that route, the first
// of the plug-in's tab pages it has is shown.
package com.yy.mobile.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.FrameLayout;

import com.yy.mobile.ui.DialogBaseActivity;

public class HostMainActivity extends DialogBaseActivity {
    public static final String MAIN_ROUTE = "/TinyVideo/Home";
    public static final String EXTRA_ROUTE = "route";
    public static final String EXTRA_CHILD_TAB = "tag_child_fragment";
    /** The plug-in's tab pages, shown when its home route is missing. */
    private static final String[] FALLBACK_ROUTES = {"/TinyVideo/Square", "/TinyVideo/Attention",
            "/smallVideoTab/fun", "/TinyVideo/SameCity", "/TinyVideo/Music", "/TinyVideo/Shenqu"};
    private Fragment pendingVisible;
    private static final int CONTAINER_ID = android.view.View.generateViewId();

    public static void open(Context context, String childTabPath) {
        Intent intent = new Intent(context, HostMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (childTabPath != null) {
            intent.putExtra(EXTRA_CHILD_TAB, childTabPath);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            showRoute(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showRoute(intent);
    }

    private void showRoute(Intent intent) {
        String route = intent.getStringExtra(EXTRA_ROUTE);
        Fragment fragment = HostRouter.fragment(route != null ? route : MAIN_ROUTE);
        for (int i = 0; fragment == null && route == null && i < FALLBACK_ROUTES.length; i++) {
            fragment = HostRouter.fragment(FALLBACK_ROUTES[i]);
        }
        if (fragment == null) {
            Log.w("HostMainActivity", "no plug-in screen to show");
            return;
        }
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        if (intent.hasExtra(EXTRA_CHILD_TAB)) {
            args.putString(EXTRA_CHILD_TAB, intent.getStringExtra(EXTRA_CHILD_TAB));
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment, "main").commitNow();
        pendingVisible = fragment;
    }

    /** Once the page is resumed it is told it is the visible one, as the host's tab pager does. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingVisible != null) {
            pendingVisible.setUserVisibleHint(true);
            pendingVisible = null;
        }
    }
}
