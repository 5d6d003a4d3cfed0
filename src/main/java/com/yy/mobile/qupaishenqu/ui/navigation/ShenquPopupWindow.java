/*
 * Subclasses PopupWindow without adding or overriding any members.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.widget.PopupWindow;

public class ShenquPopupWindow extends PopupWindow {


}
