/*
 * Shows a topic group's page where a user can apply to become its group leader, or, when opened as
 * admin, report the current leader. onCreate reads the group name, topic id, leader id and admin
 * flag from the intent, then builds the title bar before the manager views, because
 * setupManagerViews shows the title bar's right view. Applying sends a request through the shenqu
 * core. The answer arrives asynchronously in onContractGroupList, which shows a result dialog
 * whose OK button closes the page. Both actions report a statistics event first, and a user who is
 * not logged in gets the login dialog.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.Map;

public class ContractTopicGroupActivity extends BaseActivity {
    private SimpleTitleBar titleBar;
    private DialogLinkManager dialogManager;
    /**
     * Starts empty but becomes null if the intent lacks the extra, since getStringExtra returns
     * null then.
     */
    private String tagName = "";
    /**
     * Sent with the apply request and the report. It is overwritten by the topic id of a
     * successful apply response.
     */
    private long topicId;
    private long headerId;
    private Boolean isAdmin = false;
    private TextView firstDescView;
    private TextView secondDescView;
    private TextView thirdDescView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_group);
        dialogManager = getLinkDialog();
        Intent intent = getIntent();
        // Missing extras default to 0 ids and a non-admin page.
        if (intent != null) {
            tagName = intent.getStringExtra("tag_name");
            topicId = intent.getLongExtra("tag_topic_id", 0);
            headerId = intent.getLongExtra("tag_header_id", 0);
            isAdmin = intent.getBooleanExtra("tag_is_admin", false);
        }
        // Must run before setupManagerViews, which reads titleBar.
        setupTitleBar();
        setupManagerViews();
    }

    private void setupManagerViews() {
        firstDescView = (TextView) findViewById(R.id.desc1);
        secondDescView = (TextView) findViewById(R.id.desc2);
        thirdDescView = (TextView) findViewById(R.id.desc3);
        // For admins the apply text and third description are hidden and the report button and
        // first two descriptions shown. Non-admins keep the layout defaults.
        if (isAdmin) {
            findViewById(R.id.group_manager_txt).setVisibility(View.GONE);
            titleBar.getRightView().setVisibility(View.VISIBLE);
            thirdDescView.setVisibility(View.GONE);
            firstDescView.setVisibility(View.VISIBLE);
            secondDescView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.group_manager_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IHiidoStatisticCore statisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                statisticCore.reportEvent(LoginUtil.getUid(), "1110", "0021");
                // The result is not returned here; it comes back through the onContractGroupList
                // or onContractGroupError events.
                if (isLoggedIn()) {
                    ICoreManagerBase.getCore(IShenquCore.class).reqContractGroupList(topicId, LoginUtil.getUid());
                } else {
                    showLoginDialog();
                }
            }

        });
    }

    private void setupTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Uses the group name from the intent as the title.
        titleBar.setTitlte(tagName);
        View view = getLayoutInflater().inflate(R.layout.layout_title_bar_right_tinyvideo_info, null);
        TextView txt = (TextView) view.findViewById(R.id.tinyvideo_info_txt);
        // The label reads "report group leader".
        txt.setText("举报组长");
        titleBar.setRightView(view);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IHiidoStatisticCore statisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                statisticCore.reportEvent(LoginUtil.getUid(), "1110", "0022");

                if (!isLoggedIn()) {
                    showLoginDialog();
                } else {
                    // Passes the group name, topic id and leader id read from the intent.
                    NavigationUtils.openGroupHeaderReport(getContext(), tagName, topicId, headerId);
                }
            }
        });
        // Hidden by default, so only the admin branch of setupManagerViews makes the report button
        // visible.
        titleBar.getRightView().setVisibility(View.GONE);
    }

    @CoreEvent(value = IShenquClient.class)
    public void onContractGroupError(EntError entError) {
        Logger.warn(this, "onContractGroupError entError = " + entError);
    }

    @CoreEvent(value = IShenquClient.class)
    public void onContractGroupList(int result, String errorInfo, int applyStatus, long topicId, long applyUid, Map<String, String> cookie) {
        Logger.info(this, "result = " + result + " errorInfo = " + errorInfo + " applyStatus = " + applyStatus + " topicId = " + topicId + " applyUid = " + applyUid);
        String desc;
        // Success needs both result 0 and applyStatus 0. The dialog says approval passed and the
        // user is now the group leader.
        if (result == 0 && applyStatus == 0) {
            this.topicId = topicId;
            desc = "审核通过，你已成为该小组组长";
            dialogManager.showOkCancelDialog(desc, "确定", 0, "取消", 0, true, true, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            // applyStatus 1 gives the "group already has a leader" text even when result is
            // non-zero. Every other failure gives "you don't meet the conditions". For example
            // result 0 with status 2 gets the second text.
            if (applyStatus == 1) {
                desc = "对不起，本小组已有组长";
            } else {
                desc = "对不起，你不符合成为组长的条件";
            }
            // Uses the overload without the extra boolean. As in the success case, OK closes the
            // page and Cancel leaves it open.
            dialogManager.showOkCancelDialog(desc, "确定", 0, "取消", 0, true, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
}
