/*
 * Base fragment adding login-dialog helpers on top of BaseLinkFragment. The dialog opens through
 * the BaseFragmentApi bridge only while checkActivityValid passes, and showDefaultLoginDialog
 * supplies a fixed prompt.
 */
package com.yy.mobile.qupaishenqu.ui;

import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

public class BaseFragment extends BaseLinkFragment {

    public void showDefaultLoginDialog() {
        showLoginDialogWithText4("登录更精彩，免费送鲜花");
    }

    //显示登录dialog
    public void showLoginDialogWithText4(String dialogText) {
        if (checkActivityValid()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), dialogText);
        }
    }

}
