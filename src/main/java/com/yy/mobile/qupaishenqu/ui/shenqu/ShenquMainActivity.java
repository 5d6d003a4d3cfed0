/*
 * Hosts a ShenquFragment under the tag shenqu_main_fragment and forwards calls to it:
 * refreshShenqu clears its follow-new count, and dispatchQuery selects a tab by sub data code. A
 * new intent triggers dispatchQuery with the ShenquSessionState value when that value is
 * non-empty.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;

public class ShenquMainActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_shenqu);

        // There is no saved-state check here, so each onCreate commits a fresh ShenquFragment in
        // place of any restored one.
        showMainFragment();
    }

    private void showMainFragment() {
        ShenquFragment fragment = ShenquFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.shenqu_main_activity, fragment, "shenqu_main_fragment").commitAllowingStateLoss();
    }

    public ShenquFragment getShenquFragment() {
        ShenquFragment fragment = (ShenquFragment) getSupportFragmentManager().findFragmentByTag("shenqu_main_fragment");
        // When no fragment carries the tag, a new detached instance is returned, and callers then
        // act on a fragment that is not on screen.
        return fragment == null ? ShenquFragment.newInstance() : fragment;
    }

    public void refreshShenqu() {
        ShenquFragment fragment = getShenquFragment();
        if (fragment != null) {
            fragment.clearFollowNewCount();
        }
    }

    public void dispatchQuery(String subDataCode) {
        ShenquFragment fragment = getShenquFragment();
        if (fragment != null) {
            fragment.selectTabBySubDataCode(subDataCode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(!(ShenquSessionState.getInstance().getValue().equals(""))){
            dispatchQuery(ShenquSessionState.getInstance().getValue());
        }
    }
}
