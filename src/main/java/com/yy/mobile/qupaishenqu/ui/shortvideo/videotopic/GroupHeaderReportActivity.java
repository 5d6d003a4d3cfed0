/*
 * Screen where the user writes a reason and submits a report against a topic. onCreate reads the
 * tag name, topic id and head id from the launching intent, then builds the title bar and the
 * input views. A text watcher caps the reason at 140 units, as measured by
 * EmoticonUtils.getTextLength, and keeps the counter updated. The submit tap logs a statistic,
 * rejects highly sensitive or too-short text, and otherwise calls reqTopicReport. The outcome
 * arrives through the two CoreEvent methods at the end, which show a toast and close the screen on
 * success.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description：短视频举报
 */
public class GroupHeaderReportActivity extends BaseActivity {

    private SimpleTitleBar titleBar;
    private EditText descEditText;
    private TextView countTextView;

    private String tagName = "";
    /**
     * Both ids stay 0 when the intent lacks the matching extra.
     */
    private long tagTopicId;
    private long tagHeadId;

    /**
     * Handed to RichTextManager.parse in the watcher, so the typed text is parsed with the
     * emoticon feature only.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_report);
        // Extras are read before initTitleBar because the title shows tagName.
        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("tag_name");
            tagTopicId = getIntent().getLongExtra("tag_topic_id", 0L);
            tagHeadId = getIntent().getLongExtra("tag_head_id", 0L);
        }
        initTitleBar();
        initViews();
    }


    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageButton(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        titleBar.setTitleText(tagName, -1);
    }

    private void initViews() {
        descEditText = findViewById(R.id.video_desc_edittext);
        countTextView = findViewById(R.id.video_desc_count);

        descEditText.addTextChangedListener(descTextWatcher);

        findViewById(R.id.group_manager_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The statistic is sent on every tap, before validation, so rejected attempts are
                // counted too.
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1110", "0023");

                // The sensitive-word check runs first; such text only gets a toast and no request
                // is sent.
                if (ICoreManagerBase.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(descEditText.getText().toString())) {
                    Logger.info(this, "containHighSensitiveWord=" + descEditText.getText().toString());
                    showToast(604505513);
                } else {
                    // the report reason must be at least 5 characters long
                    if (EmoticonUtils.getTextLength(descEditText.getText().toString(), 2) < 5) {
                        showToast("举报原因少于5个字不允许提交");
                    } else {
                        // The result is not handled here; it comes back through onTopicReportList
                        // or onTopicReportError.
                        ICoreManagerBase.getCore(IShenquCore.class).reqTopicReport(tagTopicId, descEditText.getText().toString(), tagHeadId);
                    }
                }
            }
        });
    }


    public TextWatcher descTextWatcher = new TextWatcher() {

        // Snapshot of the text before each change, used to undo an over-long edit that contains
        // emoticons.
        private CharSequence lastText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.subSequence(0, s.length());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            descEditText.removeTextChangedListener(descTextWatcher);
            if (TextUtils.isEmpty(s)) {
                countTextView.setText("0/140");
            } else {
                int len = EmoticonUtils.getTextLength(s.toString(), 2);
                if (len <= 140) {
                    countTextView.setText(len + "/140");
                } else {
                    showToast(getContext().getString(R.string.name_len_over_limited));
                    // With emoticons, the whole edit is undone instead of cut. For example,
                    // pasting 10 units onto a 135-unit text restores the 135-unit text, and the
                    // counter keeps its previous value.
                    if (ShenquUtils.containsEmoticon(s.toString())) {
                        s.clear();
                        s.append(lastText);
                    } else {
                        // Without emoticons, the text is cut to 140 units and the counter is
                        // pinned at 140/140.
                        String st = EmoticonUtils.truncate(s.toString(), 140, 2);
                        s.clear();
                        s.append(st);
                        countTextView.setText("140/140");
                    }
                }
                RichTextManager.getInstance().parse(GroupHeaderReportActivity.this, s, features);
            }
            descEditText.addTextChangedListener(descTextWatcher);
        }
    };

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onTopicReportError(EntError error) {
        // On error the screen stays open, so the user can tap submit again.
        Logger.error(this, "onTopicReportError");
        showToast("举报失败");
    }


    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onTopicReportList(int resultCode, String message, int requestType, long topicId, Map<String, String> exts) {
        Logger.info(this, "onTopicReportList result = " + resultCode + " errorInfo = " + message + " initStatus = " + requestType + " topicId = " + topicId);
        // Success needs both resultCode 0 and requestType 0; resultCode 0 with requestType 1 still
        // shows the failure toast. topicId is not compared with tagTopicId.
        if (resultCode == 0 && requestType == 0) {
            showToast("举报成功");
            finish();
        } else {
            showToast("举报失败");
        }
    }
}
