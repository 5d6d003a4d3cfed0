// Stand-in for the host app's own pages (profile, web page, feedback, ...): shows what was asked for.
package com.yy.mobile.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class HostPageActivity extends Activity {
    public static final String EXTRA_TITLE = "host_page_title";
    public static final String EXTRA_DETAIL = "host_page_detail";

    public static void open(Context context, String title, String detail) {
        Log.i("HostPage", title + ": " + detail);
        Intent intent = new Intent(context, HostPageActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_DETAIL, detail);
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
        setContentView(text);
    }
}
