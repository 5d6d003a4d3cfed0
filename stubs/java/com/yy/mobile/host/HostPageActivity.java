// Stand-in for the host app's own pages (profile, web page, feedback, ...): shows what was asked for; a
// user's profile page also shows the plug-in's anchor works (IShenquCore.showAnchor*Fragment), as the
// host's profile page does.
package com.yy.mobile.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;

public class HostPageActivity extends FragmentActivity {
    public static final String EXTRA_TITLE = "host_page_title";
    public static final String EXTRA_DETAIL = "host_page_detail";
    public static final String EXTRA_UID = "host_page_uid";

    public static void open(Context context, String title, String detail) {
        open(context, title, detail, 0);
    }

    /** uid != 0: the profile page of that user. */
    public static void open(Context context, String title, String detail, long uid) {
        Log.i("HostPage", title + ": " + detail);
        Intent intent = new Intent(context, HostPageActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_DETAIL, detail).putExtra(EXTRA_UID, uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_DETAIL));
        long uid = getIntent().getLongExtra(EXTRA_UID, 0);
        if (uid == 0) {
            setContentView(text);
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(text);
        LinearLayout shenqu = new LinearLayout(this);
        LinearLayout shortVideo = new LinearLayout(this);
        for (LinearLayout container : new LinearLayout[]{shenqu, shortVideo}) {
            container.setId(View.generateViewId());
            container.setOrientation(LinearLayout.VERTICAL);
            page.addView(container);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
        IShenquCore core = ICoreManagerBase.getCore(IShenquCore.class);
        core.showAnchorShenquFragment(getSupportFragmentManager(), shenqu, uid);
        core.showAnchorShortVideoFragment(getSupportFragmentManager(), shortVideo, uid);
    }
}
