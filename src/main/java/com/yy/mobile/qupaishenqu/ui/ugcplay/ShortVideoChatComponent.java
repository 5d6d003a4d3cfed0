/*
 * Runs the comment input panel shown over a short video: a text field, a send button and an
 * emoticon panel that switch between closed, soft keyboard and emoticon states. InputAssistant
 * holds that state, and play start and stop, clicks, back presses, keyboard events and server
 * callbacks all move it; STATE_ORIGIN clears the text and hides both keyboard and panel. A send
 * checks the trimmed text, asks the shenqu core to add the comment at the current playback second
 * and queues the text. onAddShenquComment later polls that queue, refreshes the first comment page
 * and the count on success, and closes the input in every case.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.ugcplay.listener.ProductionBehavior;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.HandlerUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.utils.IHandlerCore;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ShortVideoChatComponent extends ShortVideoComponent implements View.OnClickListener,
        ProductionBehavior, BackPressedListener {
    private EditText editText;
    private Button sendButton;
    private RecycleImageView emoticonButton;
    private View inputPanel;
    /**
     * Built by initInputPanel and null until then, which is why InputAssistant checks it before
     * use.
     */
    private EmoticonPanelController emoticonPanel;


    /**
     * Created in onCreateView, so any state change that arrives before the view exists would find
     * it null.
     */
    public InputAssistant inputAssistant;
    private ShenquDetailMarshall shenquDetail;

    /**
     * Set back to 0 after each successful send so the refreshed list starts at the first page.
     */
    private int pageIndex = 0;
    /**
     * Playback position in whole seconds, or -1 at or before the start; it is sent with every
     * comment.
     */
    private int videoSeconds = -1;

    /**
     * FIFO of sent texts: each send adds one and each onAddShenquComment polls one, so replies
     * pair with requests in send order.
     */
    private Queue<String> pendingComments = new LinkedList<String>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_chat_view, container, false);
        inputPanel = rootView.findViewById(R.id.input_panel);
        editText = (EditText) rootView.findViewById(R.id.et_input);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        emoticonButton = (RecycleImageView) rootView.findViewById(R.id.btn_emoticon);

        inputAssistant = new InputAssistant();
        sendButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        // reset only records STATE_ORIGIN without touching views, and the emoticon panel is then
        // built eagerly here.
        inputAssistant.reset();
        initInputPanel();
        editText.addTextChangedListener(textWatcher);
        // Touching the field opens the keyboard state; returning false still lets the EditText
        // place the cursor and take focus.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputAssistant.setState(InputAssistant.STATE_KEYBOARD);
                return false;
            }
        });
        // Touching the area outside the panel closes input, and returning true consumes the touch.
        rootView.findViewById(R.id.other_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onPlayStop();
                return true;
            }
        });
        return rootView;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onKeyboardStateChange(boolean close) {
        if (!isHidden() && close) {
            resetInputIfNeeded();
        }

        if(!isHidden() && !close){
            if(inputAssistant.getState() == InputAssistant.STATE_ORIGIN){
                onPlayStop();
            }
        }
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        inputAssistant.setState(InputAssistant.STATE_KEYBOARD);
        registerBackPressed(this);
    }

    @Override
    public void onPlayStop() {
        if(findComponent(ShortVideoUserInfoBehavior.class) != null)
            findComponent(ShortVideoUserInfoBehavior.class).hideUserInfo();
        inputAssistant.setState(InputAssistant.STATE_ORIGIN);
        unregisterBackPressed();
        super.onPlayStop();
    }

    @Override
    public void onOffsetChanged(int offset, int duration) {
        int pos = offset / 1000;
        videoSeconds = pos <= 0 ? -1 : pos;
    }

    public static ShortVideoChatComponent newInstance() {
        return new ShortVideoChatComponent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Leaves STATE_EMOTIONPANEL alone, so the keyboard close caused by opening the emoticon panel
     * does not undo that switch.
     */
    public void resetInputIfNeeded() {
        if (inputAssistant.getState() == InputAssistant.STATE_KEYBOARD)
            inputAssistant.reset();
    }

    /**
     * Tracks three states; setState does the view work and then records the state, while reset
     * only records it.
     */
    public class InputAssistant {
        public static final int STATE_ORIGIN = 0;
        public static final int STATE_EMOTIONPANEL = 1;
        public static final int STATE_KEYBOARD = 2;

        private int state;
        private boolean enabled = true;

        public int getState() {
            return state;
        }

        public void reset() {
            state = STATE_ORIGIN;

        }

        public void setState(int nextState) {
            // Builds the debug string only when debug logging is on.
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug("alex", "InputAssistant toState state = " + nextState);
            switch (nextState) {
                case STATE_ORIGIN:
                    ActivityUtils.hideSoftInput(getActivity(), editText);
                    if (emoticonPanel != null) {
                        emoticonPanel.setVisibility(View.GONE);
                    }
                    // Clearing the text fires textWatcher, which turns the send button back to its
                    // empty look.
                    editText.setText("");
                    emoticonButton.setImageResource(R.drawable.skin_chat_ico_face);
                    if (findComponent(ShortVideoUserInfoBehavior.class) != null)
                        findComponent(ShortVideoUserInfoBehavior.class).setUserInfoVisible(false);
                    break;
                case STATE_EMOTIONPANEL:
                    if (emoticonPanel == null) {
                        initInputPanel();
                    }

                    ActivityUtils.hideSoftInput(getActivity(), editText);
                    // The panel appears 100 ms after the soft input hide request; the runnable
                    // reads emoticonPanel, which the null check above has just filled in.
                    HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoticonPanel.setVisibility(View.VISIBLE);
                            emoticonButton.setImageResource(R.drawable.skin_chat_ico_keyboard);
                            editText.requestFocus();
                            if (findComponent(ShortVideoUserInfoBehavior.class) != null)
                                findComponent(ShortVideoUserInfoBehavior.class).setUserInfoVisible(true);
                        }
                    }, 100);
                    break;
                case STATE_KEYBOARD:
                    if (emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE) {
                        emoticonPanel.setVisibility(View.GONE);
                    }
                    // Clears the full-screen flag before the keyboard is shown 100 ms later.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoticonButton.setImageResource(R.drawable.skin_chat_ico_face);
                            editText.requestFocus();
                            ActivityUtils.showSoftInput(getActivity(), editText);
                            if (findComponent(ShortVideoUserInfoBehavior.class) != null)
                                findComponent(ShortVideoUserInfoBehavior.class).setUserInfoVisible(true);
                        }
                    }, 100);


                    break;

            }
            // Recorded at once, so getState already reports the new state while a delayed runnable
            // is still pending.
            state = nextState;
        }
    }


    private void initInputPanel() {
        // Runs once; later calls find the panel built and do nothing.
        if (emoticonPanel == null) {
            emoticonPanel = new EmoticonPanelController(getActivity(), inputPanel, editText);
            emoticonPanel.setSendListener(new EmoticonPanelController.OnInterceptListener() {
                @Override
                public boolean interceptText(String text) {
                    // Returning true blocks a send from the panel when the text measures over 20,
                    // the same limit textWatcher enforces.
                    if (EmoticonUtils.getTextLength(text, 1, true) > 20) {
                        toast(R.string.video_danmu_input_hint);
                        return true;
                    }
                    return false;
                }
            });
            emoticonPanel.setDotsVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_emoticon) {

            // The emoticon button toggles: from the panel it goes to the keyboard, from any other
            // state to the panel.
            if (inputAssistant.getState() == InputAssistant.STATE_EMOTIONPANEL) {
                inputAssistant.setState(InputAssistant.STATE_KEYBOARD);
            } else {
                inputAssistant.setState(InputAssistant.STATE_EMOTIONPANEL);
            }
        } else if (v.getId() == R.id.btn_send) {
            // Checks run in order: empty text, network, high-sensitivity words, then video
            // details; any failure returns before a request is made.
            final String text = editText.getText().toString().trim();
            if (StringUtils.isEmpty(text)) {
                toast("请输入评论内容");
                return;
            }
            if (!checkNetToast()) {
                return;
            }

            if (ICoreManagerBase.getCore(ISensitiveWordsCore.class)
                    .containHighSensitiveWord(text)) {
                Logger.info(this, "containHighSensitiveWord=" + text);
                toast(R.string.str_forbid_send_with_shortvideo_word);
                return;
            }

            shenquDetail = ShortVideoController.getInstance().getDetailMarshall();
            if (ValidUtils.isNull(shenquDetail)) return;
            // onPlayStop clears the field, but text was already read into a local, so the request
            // still carries it.
            onPlayStop();
            ShenquStatistics.reportEvent("0023", shenquDetail.resId.longValue(), shenquDetail.ownerId.longValue());
            ICoreManagerBase.getCore(IShenquCore.class)
                    .reqAddShenquComment(shenquDetail.resId.longValue(), shenquDetail.ownerId.longValue(), videoSeconds, text, "", false);
            // Queued for onAddShenquComment, which pairs each reply with the oldest queued text.
            pendingComments.add(text);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentRankError(EntError entError) {
        Logger.error(this, "onQueryShenquCommentRankError entError=" + entError);
        inputAssistant.setState(InputAssistant.STATE_ORIGIN);
        onPlayStop();
        ICoreManagerBase.getCore(IHandlerCore.class).
                notifyClients(IShenquClient.class, "onHideVideoComment");
    }

    /**
     * @param result  0 成功，1 返回错误
     * @param extras  错误的信息  key为reason
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onAddShenquComment(int result, boolean newPage, boolean newsize, Map<String, String> extras) {
        // The queue is polled whatever the result, so one reply always consumes exactly one queued
        // text.
        Logger.info(this, "onAddShenquComment result=" + result);
        String content = pendingComments.poll();
        // Success needs result 0 and queued text: listeners get the text, the first page of 20
        // comments and the count are requested again.
        if (result == 0 && !ValidUtils.isBlank(content)) {
            ICoreManagerBase.getCore(IHandlerCore.class).
                    notifyClients(IShenquClient.class, "onSendVideoComment", content);
            pageIndex = 0;
            String reason = extras.get("reason");
            toast("消息已发送");
            shenquDetail = ShortVideoController.getInstance().getDetailMarshall();
            if (!ValidUtils.isNull(shenquDetail)) {
                ICoreManagerBase.getCore(IShenquCore.class)
                        .reqShenquCommentList(shenquDetail.resId.longValue(), pageIndex, 20/*默认一页20个数据*/);
                ICoreManagerBase.getCore(IShenquCore.class)
                        .reqShenquCommentCount(shenquDetail.resId.longValue());
            }
        } else if (result == 1) {
            String reason = extras.get("reason");
            if (!ValidUtils.isBlank(reason))
                toast(reason);
        }
        // Every reply, success or not, ends by closing the input and hiding the comment view.
        inputAssistant.setState(InputAssistant.STATE_ORIGIN);
        onPlayStop();
        ICoreManagerBase.getCore(IHandlerCore.class).
                notifyClients(IShenquClient.class, "onHideVideoComment");
    }

    public ComponentDimension getDimension() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        if (inputAssistant.getState() == InputAssistant.STATE_EMOTIONPANEL) {
            inputAssistant.setState(InputAssistant.STATE_KEYBOARD);
        } else if (inputAssistant.getState() == InputAssistant.STATE_KEYBOARD) {
            onPlayStop();
            unregisterBackPressed();

        } else {
            return false;
        }
        return true;
    }

    /**
     * Caps input length, turns a typed newline into a space and reapplies rich-text spans after
     * each edit.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        private String changedText;
        private int changeStart;
        private int changeEnd;
        private int selectionBefore = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Cursor end before the edit, used as the start of the inserted text if the limit is
            // exceeded.
            selectionBefore = editText.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Records the inserted range; typing "ab" at index 3 gives 3 to 5 and changedText
            // "ab".
            changeStart = start;
            changeEnd = start + count;
            changedText = s.subSequence(changeStart, changeEnd).toString();
        }

        private void updateSendButton(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.gemsdk_purple));
                sendButton.setBackgroundResource(R.drawable.chat_btn_sendv2_selector);

            } else {
                sendButton.setTextColor(getContext().getResources().getColor(R.color
                        .colorTextPrimary));
                sendButton.setBackgroundResource(R.drawable.skin_chat_expression_btn_cancel);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // The listener is removed while s is edited below, so its own replace and delete do
            // not call it again.
            editText.removeTextChangedListener(this);
            updateSendButton(s);
            // Only an edit that inserts exactly one newline is replaced; pasted text that contains
            // newlines is left as is.
            if (changedText.equals("\n")) {
                if (s.length() > 0)
                    s.replace(changeStart, changeEnd, " ");
            }

            // Drop the newly typed text once the length limit is exceeded
            int length = EmoticonUtils.getTextLength(s.toString(), 1, true);
            // If each character counts as one, a 19-long text with the cursor at 19 and 3 pasted
            // characters measures 22, and 19 to 22 is deleted, leaving 19.
            final int selectionEnd = editText.getSelectionEnd();
            // A deletion leaves selectionEnd at or before selectionBefore, so shortening the text
            // never triggers removal.
            if (length > 20 && selectionBefore < selectionEnd) {
                toast(R.string.video_danmu_input_hint);
                s.delete(selectionBefore, selectionEnd);
            }
            // Spans are reapplied over the whole Editable after any replace or delete above.
            RichTextManager.getInstance().applySpans(getContext(), s, features);

            editText.addTextChangedListener(this);
        }
    };

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops the back-press registration before destruction so no back press reaches this
        // component afterwards.
        unregisterBackPressed();
        super.onDestroy();
    }
}
