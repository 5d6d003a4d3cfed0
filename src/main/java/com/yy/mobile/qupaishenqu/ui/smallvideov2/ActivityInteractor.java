/*
 * Contract that a hosting screen implements so the small-video views can reach it. Through it they
 * check network and login state, show toasts, loading and login prompts, hide the keyboard, send
 * comments, open pages, handle back presses and mode changes, report events per video id and ask
 * whether a given video may play.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import android.os.Bundle;
import android.text.Editable;

import com.yy.mobile.qupaishenqu.core.mode.CommentItem;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.widget.CommentInputBar;

public interface ActivityInteractor {

    CommentInputBar getShenquDialogManager();

    boolean isNetworkAvailable();

    boolean checkNetworkOrToast();

    boolean isLoggedIn();

    void showToastMessage(String message);

    void showLoading2();

    void dismissDialog();

    void onShareClick();

    void onLikeClick(long resId);

    void onFollowClick(long ownerId);

    void hideKeyboard();

    void showDefaultLoginPrompt();

    void showLoginDialog(String message);

    void sendComment(Editable text);

    void openPage(boolean horiz, Bundle bundle);

    void onBackPressed2();

    void onModeChanged(CommentItem item);

    void showToast(int resId);

    void reportEvent(String eventID, long videoId);

    boolean canPlay(SmallVideoPlayInfo playInfo);
}
