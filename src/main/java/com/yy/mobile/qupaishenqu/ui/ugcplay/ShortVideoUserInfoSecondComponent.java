/*
 * Second-level component for the user-info area; it builds its content view by handing the work
 * entirely to ShortVideoSecondBaseComponent.createContentView.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ShortVideoUserInfoSecondComponent extends ShortVideoSecondBaseComponent {
    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return super.createContentView(layoutInflater, viewGroup, savedInstanceState);
    }
}
