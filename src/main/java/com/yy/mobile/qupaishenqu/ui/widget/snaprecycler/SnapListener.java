/*
 * Callback given the view a RecyclerView snapped to, with that RecyclerView.
 */
package com.yy.mobile.qupaishenqu.ui.widget.snaprecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface SnapListener {
    void onSnapped(View view, RecyclerView recyclerView);
}
