/*
 * Shows one of two tip images in a wrap-content PopupWindow, chosen by the type passed to the
 * constructor. The window is built once and then shown or hidden on request.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.yy.mobile.qupaishenqu.R;

public class GameTipPopup {

	private PopupWindow popupWindow;
	private Context context;
	/**
	 * 1 shows only the record tip and 2 shows only the upload-score tip. Any other value leaves
	 * both images as the layout defines them.
	 */
	private int tipType = 0; //1 clickTo record,2 uploadScore

	private ImageView clickRecordTip;
	private ImageView uploadScoreTip;

	public GameTipPopup(Context context, int tipType) {
		this.context = context;
		this.tipType = tipType;
		initPopup();
	}

	private void initPopup() {
		if (popupWindow == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_basketball_game_tip_popup, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			clickRecordTip = (ImageView) view.findViewById(R.id.img_click_record_tip);
			uploadScoreTip = (ImageView) view.findViewById(R.id.img_upload_score_tip);
			if (tipType == 1) {
				uploadScoreTip.setVisibility(View.GONE);
				clickRecordTip.setVisibility(View.VISIBLE);
			} else if (tipType == 2) {
				uploadScoreTip.setVisibility(View.VISIBLE);
				clickRecordTip.setVisibility(View.GONE);
			}
			popupWindow.setOutsideTouchable(false);
		}
	}


	/**
	 * Rebuilds the window if needed and skips showing when it is already visible, so repeated
	 * calls do not stack it.
	 */
	public void show(View parent, int gravity, int x, int y) {
		if (popupWindow == null) {
			initPopup();
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	/**
	 * Does nothing when the window was never built or is already hidden.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
