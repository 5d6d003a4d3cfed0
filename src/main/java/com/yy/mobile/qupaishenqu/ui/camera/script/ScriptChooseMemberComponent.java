/*
 * Shows, on demand, a grid of other users' materials for a script so the user can pick whose
 * recording to join or choose to act alone. Its views come from a ViewStub that toggleMemberList
 * inflates on first use. ScriptChooseMemberPresenter, created in the constructor, loads the data
 * and reports back through showUserMaterials or refreshList. A grid click either starts the solo
 * recording screen and finishes the activity, or hands the chosen materials to the
 * ScriptChooseView callback and closes the list. The three show methods each make one of the
 * loading, list and error layouts visible and hide the other two.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.memoryrecycle.views.YYLinearLayout;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

public class ScriptChooseMemberComponent implements ScriptMaterialsListView {
    private YYRelativeLayout rootLayout;
    private GridView memberGrid;
    private YYRelativeLayout memberListLayout;
    private YYRelativeLayout loadingLayout;
    private YYRelativeLayout errorLayout;
    private YYLinearLayout changeLayout;
    private YYLinearLayout backLayout;
    private ScriptInfo scriptInfo;
    private YYTextView refreshButton;
    /**
     * Its orderNum is passed to the adapter on every showUserMaterials, so it must be non-null by
     * then.
     */
    private ScriptMaterialsInfo selectedMaterial;

    /**
     * Replaced by showUserMaterials and cleared before each reload; grid click positions index
     * directly into it.
     */
    private List<ScriptUserMaterials> userMaterialsList = new ArrayList<>();
    private ScriptMemberAdapter memberAdapter;
    private Activity activity;
    private ScriptEditView presenter;
    private ViewStub viewStub;
    private ScriptChooseView callback;

    private ScriptChooseMemberComponent() {

    }
    public ScriptChooseMemberComponent(Activity activity, ViewStub viewStub,
                                       ScriptChooseView callback, ScriptInfo scriptInfo,
                                       ScriptMaterialsInfo materialsInfo) {
        this.activity = activity;
        this.viewStub = viewStub;
        this.callback = callback;
        this.selectedMaterial = materialsInfo;
        this.scriptInfo = scriptInfo;

        // The presenter is created before any view exists. Its callbacks touch views, so they must
        // not run before toggleMemberList has inflated the stub.
        presenter = new ScriptChooseMemberPresenter(scriptInfo, materialsInfo, this);
    }

    /**
     * Updates the script and selected material here and in the presenter without touching any
     * view; the new selection takes effect at the next showUserMaterials.
     */
    @Override
    public void bindScript(ScriptInfo scriptInfo, ScriptMaterialsInfo materialsInfo) {
        this.scriptInfo = scriptInfo;
        this.selectedMaterial = materialsInfo;
        presenter.setScript(scriptInfo, materialsInfo);
    }

    /**
     * Inflates the stub once, detected by rootLayout still being null, because findViews can look
     * the views up from the activity only after inflation. Opening always shows loading and asks
     * the presenter for fresh data; closing only hides the root.
     */
    @Override
    public void toggleMemberList() {
        if (activity == null) {
            return;
        }
        Logger.info("VideoScriptChooseMemberComponent", "show");
        if (rootLayout == null) {
            viewStub.inflate();
            setupViews();
        }
        if (!isMemberListShowing()) {
            showLoading();
            presenter.initData();
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    private boolean isMemberListShowing() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    private void setupViews() {
        findViews();
    }

    private void findViews() {
        Logger.info("VideoScriptChooseMemberComponent", "initView");
        rootLayout = (YYRelativeLayout) activity.findViewById(R.id.script_choose_member_root);
        memberGrid = (GridView) activity.findViewById(R.id.gvMemberList);
        // Position 0 is the user acting alone; any other position applies that user's materials,
        // closes the list and resets the chooser. Clicks on an empty list are ignored.
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (CollectionUtils.isEmpty(userMaterialsList)) {
                    return;
                }
                ScriptUserMaterials userMaterials = userMaterialsList.get(position);
                if (position == 0) { //自己参演
                    reportEvent("0007");
                    playByOneself(userMaterials);
                } else {
                    callback.applyUserMaterials(userMaterials);
                    toggleMemberList();
                    callback.initChooser();
                }
            }
        });

        memberListLayout = (YYRelativeLayout) activity.findViewById(R.id.rlMemberlist);
        loadingLayout = (YYRelativeLayout) activity.findViewById(R.id.rlLoadingMember);
        errorLayout = (YYRelativeLayout) activity.findViewById(R.id.rlLoadErrorMember);
        changeLayout = (YYLinearLayout) activity.findViewById(R.id.rlChangeMember);
        // isRapidClick drops taps in quick succession; the click reports its event, then clears
        // the list and asks the presenter again.
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShenquCommonUtils.isRapidClick()) {
                    return;
                }
                reportEvent("0009");
                showLoading();
                userMaterialsList.clear();
                presenter.initData();
            }
        });
        backLayout = (YYLinearLayout) activity.findViewById(R.id.rlBackMember);
        // Toggling from the visible state hides the list, then the chooser is reset.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMemberList();
                callback.initChooser();
            }
        });
        refreshButton = (YYTextView) activity.findViewById(R.id.btnRefreshMember);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShenquCommonUtils.isRapidClick()) {
                    return;
                }
                // Retry repeats the change-group steps: loading state, cleared list, then a new
                // request.
                showLoading();
                userMaterialsList.clear();
                presenter.initData();
            }
        });
    }

    /**
     * 自己独自播放
     */
    private void playByOneself(ScriptUserMaterials userMaterials) {
        // Highlights the entry's first material, stores the presenter's current script in
        // ShortVideoRecordCore, opens the recorder and finishes this activity. Any exception, such
        // as from an empty material list, is caught and logged so the click cannot crash.
        if (scriptInfo != null) {
            Logger.info("VideoScriptChooseMemberComponent", "playByOneself");
            try {
                callback.highlightMaterial(userMaterials.materials.get(0));
                ScriptInfo currentScript = presenter.getCurrentScript();
                if (currentScript != null) {
                    ShortVideoRecordCore coreManagerBase = ICoreManagerBase.getCore(ShortVideoRecordCore.class);
                    coreManagerBase.setScriptInfo(currentScript);
                    NavigationUtils.openVideoRecordWithType(activity,
                            VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY,
                            1, "",
                            "VideoScriptPreviewActivity");
                    activity.finish();
                } else {
                    Logger.info("VideoScriptChooseMemberComponent", "playByOneself scriptInfo is null");
                }
            } catch (Throwable e) {
                Logger.error("VideoScriptChooseMemberComponent", e);
            }
        }
    }

    /**
     * These three show methods need the views set by findViews, so they may run only after
     * toggleMemberList has inflated the stub.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        memberListLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showMemberList() {
        memberListLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showLoadError() {
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        memberListLayout.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        // Delegates to the presenter's release; no view is changed here.
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Creates the adapter on the first result and reuses it afterwards, passing the selected
     * material's orderNum each time, then switches to the list layout.
     */
    @Override
    public void showUserMaterials(List<ScriptUserMaterials> userMaterialsList) {
        this.userMaterialsList = userMaterialsList;
        if (memberAdapter == null) {
            memberAdapter = new ScriptMemberAdapter(activity, selectedMaterial.orderNum);
            memberAdapter.updateData(userMaterialsList, selectedMaterial.orderNum);
            memberGrid.setAdapter(memberAdapter);
        } else {
            memberAdapter.updateData(userMaterialsList, selectedMaterial.orderNum);
            memberAdapter.notifyDataSetChanged();
        }
        showMemberList();
    }

    /**
     * Shows the error layout; the retry button there starts the reload.
     */
    @Override
    public void refreshList() {
        showLoadError();
    }

    /**
     * Sends the event with the script id under key1 and the logged-in uid; scriptInfo must be
     * non-null here.
     */
    public void reportEvent(String eventId) {
        Property property = new Property();
        property.putString("key1", String.valueOf(scriptInfo.getId()));
        IHiidoStatisticCore statisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
        statisticCore.sendEventStatistic(LoginUtil.getUid(), "53020", eventId, property);
    }


}
