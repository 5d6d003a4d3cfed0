/*
 * Calls from a small-video play page to its hosting screen: dialogs, toasts, network and login
 * checks, owner info, like and share, comment and like counts, guess-word answers, reporting,
 * loading state, sending comments and the input panel. SmallVideoPlayView hands one implementation
 * to each of its subviews, and itself calls hideLoading and showToast when a video is deleted.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import android.os.Bundle;
import android.text.Editable;

import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.widget.VideoDialogManager;

public interface SmallVideoInteractor {
	VideoDialogManager getLinkDialog();

	void showLoginDialog();

	void showToast(int strRes);

	void showToast(String content);

	boolean isNetworkAvailable();

	boolean checkNetworkAndToast();

	boolean isLoggedIn();

	void setOwnerInfo(String icon, long uid);

	void onLikeClick();

	void onShareClick();

	void setCommentCount(long count);

	void setLikeCount(long count);

	void refreshComments();

	void showGuessWordAnswer(GuessWordAnswerInfo info);

	void showReportDialog();

	boolean isPlayable(SmallVideoPlayInfo info);

	void hideLoading();

	void sendComment(Editable s);

	void toggleInputPanel(boolean open, Bundle queryArgs);
}
