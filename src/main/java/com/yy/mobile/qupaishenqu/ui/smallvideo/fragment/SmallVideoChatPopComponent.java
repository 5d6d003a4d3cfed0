/*
 * A fragment that hosts the comment input pop over small-video playback: a text field, a send
 * button and an emoticon panel. Which of these is open is driven by the InputAssistant state
 * (none, emoticon, keyboard). onPlayStateChanged copies the caller's arguments into the fragment's
 * Bundle and fields, then shows the pop. A global layout listener infers keyboard visibility from
 * the window's visible frame and then either moves to the input state or closes the pop. Sending
 * checks the text, issues a material update or a comment request, queues the message and hides the
 * pop; onAddShenquComment later pairs each result with the oldest queued message, shows feedback
 * and notifies other clients.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.SmallVideoPlayActivity;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.SmallVideoPlayView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.PlayerControlView;
import com.yy.mobile.qupaishenqu.ui.ugcplay.EmoticonPanelController;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.HandlerUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.IBaseCavalierCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.utils.IHandlerCore;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * As a SmallVideoPlayView, the play screen opens it through onPlayStateChanged, and isPlaying
 * reports whether the pop is currently shown rather than any playback state.
 */
public class SmallVideoChatPopComponent extends BaseBehaviorFragment implements View.OnClickListener, SmallVideoPlayView, BackPressedListener {

    /**
     * States held by InputAssistant: nothing open, emoticon panel open, soft keyboard open.
     */
    private static final int PANEL_NONE = 0;
    private static final int PANEL_EMOTICON = 1;
    private static final int PANEL_INPUT = 2;

    private static final String TAG = "SmallVideoChatPopComponent";
    /**
     * Keys read from the Bundle given to onPlayStateChanged; the hint and flag are also copied
     * into this fragment's own arguments so onCreateView and onClick can read them later.
     */
    private static final String ARG_KEY_POP_HINT = "extra_pop_hit";
    private static final String ARG_KEY_POP_FLAG = "extra_pop_flag";
    private static final String ARG_KEY_COMMENT_UID = "extra_comment_uid";
    private static final String ARG_KEY_COMMENT_ID = "extra_comment_id";

    private View rootView;
    /**
     * 面板动画View
     **/
    private View panelAnchorView;
    //输入区域
    private EditText inputEdit;
    private Button sendButton;
    //表情面板
    private EmoticonPanelController emoticonPanel;
    //表情按钮
    private RecycleImageView emoticonButton;

    /**
     * True from show() until hide().
     */
    private boolean popShown;
    /**
     * Reply target taken from onPlayStateChanged; empty strings when not replying, which makes
     * buildExtraJson return an empty string.
     */
    private String commentUid;
    private String commentId;
    /**
     * Only chooses which success toast onAddShenquComment shows.
     */
    private boolean reportComment;
    /**
     * FIFO of sent messages. Each send adds one entry and each onAddShenquComment polls one, also
     * when it is dropped, so results are matched to messages by send order. An entry is also queued on the
     * updateMaterial path.
     */
    private Queue<String> pendingComments = new LinkedList<String>();

    /**
     * Re-read from SmallVideoController on each send and each successful result rather than kept
     * between them.
     */
    private ShenquDetailMarshall currentShenquDetail;
    /**
     * Playback position in whole seconds sent with a comment; -1 while playback is under one
     * second.
     */
    private int currentPlayTime = -1;
    /**
     * Created in onCreateView, so hide(), the layout listener and the core event handlers all
     * expect the view to exist.
     */
    public InputAssistant inputAssistant;

    /**
     * The empty Bundle keeps getArguments() non-null, since onCreateView, onClick and
     * onPlayStateChanged read from it and write into it.
     */
    public static SmallVideoChatPopComponent newInstance() {
        SmallVideoChatPopComponent smallVideoChatPopComponent = new SmallVideoChatPopComponent();
        Bundle arg = new Bundle();
        smallVideoChatPopComponent.setArguments(arg);
        return smallVideoChatPopComponent;
    }

    /**
     * setState applies the view changes for the new state, while reset() only clears the field and
     * leaves the views untouched.
     */
    public class InputAssistant {
        private int state;
        private boolean ready = true;

        public int getState() {
            return state;
        }

        public void reset() {
            state = PANEL_NONE;
        }

        /**
         * Moving to PANEL_NONE also clears the typed text, so closing the pop discards any unsent
         * draft.
         */
        public void setState(int state) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("dev", "InputAssistant toState state = " + state);
            }
            this.state = state;
            switch (state) {
                case PANEL_NONE:
                    //隐藏键盘，去掉表情面板
                    ActivityUtils.hideKeyboard(getActivity(), inputEdit);
                    if (emoticonPanel != null) {
                        emoticonPanel.setVisibility(View.GONE);
                    }
                    inputEdit.setText("");
                    emoticonButton.setImageResource(604111059);
                    break;

                case PANEL_EMOTICON:
                    // The panel is normally built in onCreateView; this covers it still being
                    // null.
                    if (emoticonPanel == null) {
                        //这里初始化下表情面板
                        initEmoticonPanel();
                    }
                    //显示表情
                    ActivityUtils.hideKeyboard(getActivity(), inputEdit);
                    // The panel appears 100 ms after the keyboard hide request, and focus goes
                    // back to the edit field.
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoticonPanel.setVisibility(View.VISIBLE);
                            emoticonButton.setImageResource(604111449);
                            inputEdit.requestFocus();
                        }
                    }, 100);
                    break;
                case PANEL_INPUT:
                    // The keyboard itself is opened by showKeyboard; this state only clears the
                    // fullscreen window flag and restores the emoticon button icon after 100 ms.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoticonButton.setImageResource(604111059);
                        }
                    }, 100);
                    break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_chat_view, container, false);
        panelAnchorView = rootView.findViewById(R.id.chat_pop_layout);
        inputEdit = (EditText) rootView.findViewById(R.id.et_input);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        emoticonButton = (RecycleImageView) rootView.findViewById(R.id.btn_emoticon);
        // The assistant must exist before reset() and before the layout listener is registered,
        // because the listener calls into it.
        inputAssistant = new InputAssistant();
        sendButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        inputAssistant.reset();
        initEmoticonPanel();
        inputEdit.addTextChangedListener(textWatcher);
        // Touching the field hides the emoticon panel and opens the keyboard; returning false lets
        // the EditText still handle the touch itself.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                return false;
            }
        });
        // Falls back to the default tip string when the arguments carry no hint.
        inputEdit.setHint(getArguments().getString(ARG_KEY_POP_HINT, getString(R.string.tiny_video_tips)));
        // A touch outside the pop area closes it and is consumed.
        rootView.findViewById(R.id.other_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return true;
            }
        });
        registerLayoutListener();
        return rootView;
    }

    private void registerLayoutListener() {
        rootView.getViewTreeObserver().
                addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Detects the soft keyboard from the visible window height; lastVisibleHeight starts at 0, so
     * the first layout always runs the check.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private int lastVisibleHeight = 0;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            // Only height changes are acted on, so repeated layouts at the same height do nothing.
            if (lastVisibleHeight != rect.height()) {
                lastVisibleHeight = rect.height();
                // Example: root height 1920 and visible frame 1100 give 820 > 100, so the state
                // becomes PANEL_INPUT; a frame of 1920 gives 0, and the pop closes only if the
                // state was PANEL_INPUT.
                boolean keyboardVisible = rootView.getRootView().getHeight() - rect.height() > 100;
                if (!keyboardVisible) {
                    if (inputAssistant.getState() == PANEL_INPUT) {
                        hide();
                    }
                } else {
                    inputAssistant.setState(PANEL_INPUT);
                }
            }
        }
    };


    @Override
    public boolean shouldHideWhenInactive() {
        return true;
    }

    /**
     * Both branches are ignored while the fragment is hidden; an open keyboard resets a
     * PANEL_INPUT state, and a closed one closes the pop only when no panel is open.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onKeyboardStateChange(boolean isOpen) {
        if (!isHidden() && isOpen) {
            handleKeyboardShown();
        }
        if (!isHidden() && !isOpen && inputAssistant.getState() == PANEL_NONE) {
            hide();
        }

    }

    /**
     * isShowEmoticon comes from onPlayStateChanged's isPlaying argument; the commit allows state
     * loss, so the show can be dropped if the activity has already saved its state.
     */
    public void show(boolean isShowEmoticon) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.show(this);
        ft.commitAllowingStateLoss();
        if (isShowEmoticon) {
            toggleEmoticon();
        } else {
            showKeyboard();
        }
        registerBackPressed(this);
        popShown = true;
    }


    /**
     * First triggers the PlayerControlView behavior's play click when one is found, then clears
     * input, keyboard and panel. It runs from many paths, including the layout listener, even when
     * the pop is already hidden.
     */
    public void hide() {
        if (findBehavior(PlayerControlView.class) != null) {
            findBehavior(PlayerControlView.class).onPlayClick();
        }
        inputAssistant.setState(PANEL_NONE);
        unregisterBackPressed();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.hide(this);
        ft.commitAllowingStateLoss();
        popShown = false;
    }

    @Override
    public void updateProgress(int current, int total) {
        // Example: 4500 ms gives 4; 800 ms gives 0, which is stored as -1.
        int currentTime = current / 1000;
        currentPlayTime = currentTime <= 0 ? -1 : currentTime;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void handleKeyboardShown() {
        if (inputAssistant.getState() == PANEL_INPUT) {
            inputAssistant.reset();
        }
    }

    /**
     * Builds the controller only once. The intercept listener reports text whose EmoticonUtils
     * length exceeds 20 as intercepted and shows the length hint.
     */
    private void initEmoticonPanel() {
        if (emoticonPanel == null) {
            emoticonPanel = new EmoticonPanelController(getActivity(), panelAnchorView, inputEdit);
            emoticonPanel.setSendListener(new EmoticonPanelController.OnInterceptListener() {
                @Override
                public boolean interceptText(String text) {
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

    /**
     * Pressing the emoticon button while its panel is open returns to the keyboard; from any other
     * state it opens the panel.
     */
    public void toggleEmoticon() {
        if (inputAssistant.getState() == PANEL_EMOTICON) {
            //如果显示的是表情面板，那么切换到键盘待输入状态
            showKeyboard();
        } else {
            inputAssistant.setState(PANEL_EMOTICON);
        }
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_emoticon) {
            // 显示表情布局或者键盘布局
            toggleEmoticon();
        } else if (v.getId() == R.id.btn_send) {
            // 评论按钮
            String message = inputEdit.getText().toString().trim();
            // Blank text only shows a toast. A failed network check or a high-sensitivity word
            // ends the send with the pop still open and the text kept.
            if (StringUtils.isEmpty(message)) {
                toast("请输入评论内容");
            } else {
                if (!checkNetToast()) {
                    return;
                }
                boolean containHighSensitiveWord = ICoreManagerBase.getCore(
                        ISensitiveWordsCore.class).containHighSensitiveWord(
                        message);
                if (containHighSensitiveWord) {//敏感词
                    Logger.info(TAG, "containHighSensitiveWord=" + message);
                    toast(R.string.str_forbid_send_with_shortvideo_word);
                    return;
                }

                // Without a current video detail nothing is sent, queued or hidden.
                currentShenquDetail = SmallVideoController.getInstance().getDetailMarshall();
                if (!BlankUtil.isNull(currentShenquDetail)) {
                    Logger.info(TAG, "send mCurrentPlayTime = " + currentPlayTime);
                    ShenquStatistics.reportEvent("0023", currentShenquDetail.resId.longValue(),
                            currentShenquDetail.ownerId.longValue());
                    // The pop flag chooses the target: true updates the recording material text
                    // for the video, false posts a comment with the play time and the reply JSON.
                    if (getArguments().getBoolean(ARG_KEY_POP_FLAG, false)) {
                        ShortVideoRecordCore shortVideoRecordCore = ICoreManagerBase.getCore(
                                ShortVideoRecordCore.class);
                        shortVideoRecordCore.updateMaterial(message, currentShenquDetail.resId.longValue());
                    } else {
                        String jsonString = buildExtraJson();
                        ICoreManagerBase.getCore(IShenquCore.class).reqAddShenquComment(currentShenquDetail.resId.longValue(),
                                currentShenquDetail.ownerId.longValue(),
                                currentPlayTime, message, jsonString, false);
                    }
                    // Queued after the request is issued and before hide(), which clears the input
                    // field.
                    pendingComments.add(message);
                    hide();
                }
            }
        }

    }

    /**
     * Null when detached or hosted by another activity, so callers must check it.
     */
    private SmallVideoPlayActivity getSmallVideoActivity() {
        return (getActivity() != null && getActivity() instanceof SmallVideoPlayActivity) ? (SmallVideoPlayActivity) getActivity() : null;
    }

    /**
     * 如果是回复评论，需要构造json作为需要上传的额外参数
     * 如果不是回复评论，则返回空字符串
     */
    private String buildExtraJson() {
        String jsonString = ""; //评论的额外json
        if (StringUtils.isBlank(commentUid) &&
                StringUtils.isBlank(commentId)) {
            jsonString = "";
        } else {
            // Each id is added only when non-blank, so a reply that has only a comment id yields a
            // one-key object.
            JSONObject jsonObject = new JSONObject();
            try {
                if (!StringUtils.isBlank(commentUid)) {
                    jsonObject.put("1001", commentUid);
                }
                if (!StringUtils.isBlank(commentId)) {
                    jsonObject.put("1000", commentId);
                }
            } catch (Throwable e) {
                // On a put failure, whatever was added so far is still serialised.
                Logger.logThrowable(TAG, e);
            }
            jsonString = jsonObject.toString();
        }

        return jsonString;
    }

    /**
     * A failed comment rank query closes the pop and tells other clients to hide the comment view.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentRankError(EntError entError) {
        Logger.error(TAG, "onQueryShenquCommentRankError entError=" + entError);
        inputAssistant.setState(PANEL_NONE);
        hide();
        ICoreManagerBase.getCore(IHandlerCore.class).notifyClientsOnHandler(IShenquClient.class, "onHideVideoComment");
    }


    /**
     * Result 0 is success, and 1 shows the server's reason when it has one; any other value shows
     * no toast. Every resumed outcome closes the pop and posts onHideVideoComment.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onAddShenquComment(int result, boolean isTranspond, boolean isThreadPool,
            Map<String, String> resultMap) {
        String toComment = pendingComments.poll();
        // When not resumed, the result is dropped after its message is polled, without closing
        // the pop.
        if (!isResumed()) {
            return;
        }
        // Empty when the map is null or has no reason key.
        final String reason = (resultMap != null && resultMap.containsKey("reason")) ? resultMap.get("reason") : "";
        Logger.info(TAG, "onAddShenquComment result=" + result + " toComment = " + toComment + " reason = " + reason);
        if (result == 0) {
            if (reportComment) {
                toast("回复成功！");
            } else {
                toast("消息已发送");
            }

            // Other clients get the sent text only when the matched entry is non-blank; an empty
            // queue polls null and skips this.
            if (!BlankUtil.isBlank(toComment)) {
                ICoreManagerBase.getCore(IHandlerCore.class).notifyClientsOnHandler(IShenquClient.class, "onSendVideoComment", toComment);
            }
            currentShenquDetail = SmallVideoController.getInstance().getDetailMarshall();
            if (!BlankUtil.isNull(currentShenquDetail) && getSmallVideoActivity() != null) {
                getSmallVideoActivity().checkCommentAreaVisible();
            }

            // 非游客
            if (ICoreManagerBase.getCore(IBaseCavalierCore.class) != null && LoginUtil.isLogined()) {
                // The channel message notification needs both a cavalier core and a logged-in
                // user.
                ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onSendChannelMessage");
            }

            VideoPlayStatistic.getInstance().setComment(1);
            // Uses the detail fetched just above and reports "0" when it is null.
            FunVideoStatistic.reportSmallVideoEvent("53002", "0007", currentShenquDetail != null ? currentShenquDetail.resId + "" : "0");
        } else if (result == 1) {
            if (!BlankUtil.isBlank(reason)) {
                toast(reason);
            }
        }
        inputAssistant.setState(PANEL_NONE);
        hide();
        ICoreManagerBase.getCore(IHandlerCore.class).notifyClientsOnHandler(IShenquClient.class, "onHideVideoComment");
    }

    /**
     * Back from the emoticon panel returns to the keyboard, and back from keyboard input or a
     * visible pop closes it; otherwise the press is not consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (inputAssistant.getState() == PANEL_EMOTICON) {
            // 如果表情布局在显示，那么先显示键盘
            showKeyboard();
            return true;
        } else if (inputAssistant.getState() == PANEL_INPUT) {
            hide();
            unregisterBackPressed();
            return true;
        } else if (!isHidden()) {
            hide();
            return true;
        }
        return false;
    }

    /**
     * Does not set the state: it becomes PANEL_INPUT only once the layout listener sees the
     * keyboard height.
     */
    private void showKeyboard() {
        if (emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE) {
            emoticonPanel.setVisibility(View.GONE);
        }
        inputEdit.requestFocus();
        ActivityUtils.showKeyboard(getActivity(), inputEdit);
    }

    /**
     * removeOnGlobalLayoutListener exists only from Jelly Bean, so older releases use the
     * deprecated name.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().
                    removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            rootView.getViewTreeObserver().
                    removeOnGlobalLayoutListener(globalLayoutListener);
        }

    }

    @Override
    public void onDestroy() {
        unregisterBackPressed();
        super.onDestroy();
    }

    /**
     * Caps input at 20 counted characters, turns a newline typed alone into a space and applies
     * rich-text styling. It records the caret before each change and the inserted span, so
     * afterTextChanged can undo an over-long insertion.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        private int selectionBefore = 0;
        private String changedText;
        private int changeStart;
        private int changeEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            selectionBefore = inputEdit.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeEnd = start + count;
            changedText = s.subSequence(start, start + count).toString();
        }

        // Switches the send button's text color and background between the empty and non-empty
        // looks.
        private void updateSendButton(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                sendButton.setTextColor(getContext().getResources().getColor(604897559));
                sendButton.setBackgroundResource(R.drawable.chat_btn_sendv2_selector);
            } else {
                sendButton.setTextColor(getContext().getResources().getColor(604897415));
                sendButton.setBackgroundResource(604110924);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detached while it edits s, so its own replace, delete and rich-text changes do not
            // re-enter it; it is re-attached at the end.
            inputEdit.removeTextChangedListener(this);
            updateSendButton(s);
            // Example: typing Enter at index 5 gives the span 5..6, which is replaced by a space
            // in place so the text stays on one line.
            if (changedText.equals("\n") && s.length() > 0) {
                s.replace(changeStart, changeEnd, " ");
            }
            final int textLength = EmoticonUtils.getTextLength(s.toString(), 1, true);
            final int selectionEnd = inputEdit.getSelectionEnd();
            // Only forward caret movement counts: the span from the old caret to the new one is
            // deleted. Example: caret at 18, a paste moves it to 23 and pushes the counted length
            // past 20, so 18..23 is removed; deletions are always kept.
            if (textLength > 20 && selectionBefore < selectionEnd) {
                toast(R.string.video_danmu_input_hint);
                s.delete(selectionBefore, selectionEnd);
            }
            // 解析富文本
            RichTextManager.getInstance().applyRichText(getContext(), s, features);
            inputEdit.addTextChangedListener(this);
        }
    };

    @Override
    public void onPlayStateChanged(boolean isPlaying, Bundle arguments) {
        // Missing keys reset the hint to the default, the flag to false and the reply ids to
        // empty, so a new call never inherits an earlier reply target.
        getArguments().putString(ARG_KEY_POP_HINT, arguments.getString(ARG_KEY_POP_HINT, getString(R.string.tiny_video_tips)));
        getArguments().putBoolean(ARG_KEY_POP_FLAG, arguments.getBoolean(ARG_KEY_POP_FLAG, false));
        commentUid = arguments.getString(ARG_KEY_COMMENT_UID, "");
        commentId = arguments.getString(ARG_KEY_COMMENT_ID, "");
        reportComment = arguments.getBoolean("isReportComment", false);
        // Before the view exists inputEdit is null, and onCreateView applies the hint from the
        // arguments instead.
        if (inputEdit != null)
            inputEdit.setHint(arguments.getString(ARG_KEY_POP_HINT, getString(R.string.tiny_video_tips)));
        show(isPlaying);
    }

    @Override
    public boolean isPlaying() {
        return popShown;
    }
}
