/*
 * Hosts the comment input bar that appears over a playing small video. The user types text or
 * opens the emoticon panel, and the send button passes the trimmed text either to a guess-word
 * answer query or to an add-comment request on a CommentPresenter, whose results come back through
 * the CommentActionView methods. The click, back-press, core-event and global-layout paths share
 * one InputAssistant state (hide, face or keyboard); they move it between states and show or hide
 * the fragment with fragment transactions. refresh stores the hint, mode and reply target before
 * it calls show, and sendComment and buildExtraJson later read those values. On each edit, a
 * TextWatcher restyles the send button, cuts over-long input and renders rich text.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview.input;

import android.app.Activity;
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

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoInteractor;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.HandlerUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.utils.IHandlerCore;

import org.json.JSONObject;

/**
 * 短视频详情-视频播放中-评论输入框
 */
public class CommentInputFragment extends BaseBehaviorFragment implements View.OnClickListener,
        CommentView.CommentActionView, BackPressedListener {
    /**
     * Video being commented on. sendComment logs and returns without sending while it is null, and
     * otherwise passes its resId and ownerId to statistics and the presenter.
     */
    private SmallVideoPlayInfo playInfo;
    /**
     * Whole seconds into playback, sent with a new comment, or -1 when the position is unknown or
     * under one second.
     */
    private int playSecond = -1;

    private EditText inputEditText;
    private Button sendButton;
    /**
     * Records whether the keyboard, the emoticon panel or neither is active. It is created in
     * onCreateView and read by the click, back-press, core-event and layout paths.
     */
    private InputAssistant inputAssistant;
    private View rootView;
    /**
     * Host activity callbacks. They are set only when the activity implements SmallVideoInteractor
     * and cleared on detach, so each use is null-checked.
     */
    private SmallVideoInteractor listener;
    //回复评论时需要使用，未设置则为发表相关评论
    private String commentUid;
    //回复评论时需要使用，未设置则为发表相关评论
    private String commentId;
    /**
     * Created in onCreate, attached to this view in onCreateView and detached in onDestroyView.
     */
    private CommentPresenter presenter;
    /**
     *区分回复评论+发表评论
     */
    private boolean replyComment = false;
    private boolean isShowing;

    /**
     * Starts with an empty arguments bundle so that refresh and onCreateView can read and write
     * argument keys without a null check.
     */
    public static CommentInputFragment newInstance() {
        CommentInputFragment fragment = new CommentInputFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    /**
     * 如果是空字符，且输入框中显示空字符，则直接清空输入框
     * 该方法只处理空字符
     */
    public void clearInputIfBlank() {
        // Only whitespace counts as blank here: text such as "  " is replaced by an empty string,
        // while a visible character leaves the field untouched, surrounding spaces included.
        if (!CollectionUtils.isNotEmpty(inputEditText.getText().toString().trim())) {
            Logger.info("CommentInputFragment", "onSelect set mEditText empty string");
            inputEditText.setText("");
        }
    }

    public void setPlayPosition(int currentPosition, int totalDuration) {
        // Integer division truncates milliseconds to seconds, so 2500 gives 2 and 800 gives 0, and
        // a result of zero or less becomes -1.
        int playPosition = currentPosition/1000;
        this.playSecond = playPosition <=0? -1:playPosition;
    }

    @Override
    public void showAddCommentSuccess() {
        // Registered IShenquClient clients are told to hide the video comment UI whether or not a
        // listener is attached. The toast wording depends on replyComment as set by the last
        // refresh.
        ICoreManagerBase.getCore(IHandlerCore.class)
                .notifyClients(IShenquClient.class, "onHideVideoComment");
        if (listener != null) {
            listener.onLikeClick();
            // 追加Toast提示
            if(replyComment){
                toast("回复成功！");
            } else{
                toast("消息已发送");
            }
        }
    }

    @Override
    public void showAddCommentFailed(String promptMessage) {
        ICoreManagerBase.getCore(IHandlerCore.class)
                .notifyClients(IShenquClient.class, "onHideVideoComment");
        // A blank prompt message is dropped, so a failure with no message text shows no toast.
        if (listener != null && !BlankUtil.isBlank(promptMessage)) {
            listener.showToast(promptMessage);
        }
    }

    @Override
    public void showAnswerResult(GuessWordAnswerInfo answerInfo) {
        if (listener != null) {
            listener.showGuessWordAnswer(answerInfo);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SmallVideoInteractor) {
            listener = (SmallVideoInteractor) activity;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CommentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires the send and emoticon buttons to onClick, attaches the text watcher, a touch
        // handler that raises the keyboard, and the root-click and layout listeners. The hint
        // comes from the arguments, with a string-resource fallback.
        rootView = inflater.inflate(R.layout.layout_small_video_comment_input_view, container, false);
        inputEditText = (EditText) rootView.findViewById(R.id.et_input);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        inputAssistant = new InputAssistant();

        sendButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_emoticon).setOnClickListener(this);
        // The state starts as hide before any keyboard or emoticon request.
        inputAssistant.resetState();
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                // Returning false lets the EditText still handle the touch, so cursor placement
                // and focus behave as usual.
                return false;
            }
        });
        inputEditText.setHint(getArguments().getString("extra_pop_hit", getString(R.string.tiny_video_tips)));

        setupRootClick();

        registerLayoutListener();    //keyboard listener


        presenter.attachView(this);
        return rootView;
    }

    /**
     * Click root_view to hide inputView.
     */
    private void setupRootClick() {
        // A click that reaches the root view hides the fragment, and through the hide state it
        // also hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public boolean shouldHideWhenInactive() {
        return true;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onKeyboardStateChange(boolean shown) {
        // While the fragment is visible, a "shown" report drops the keyboard state to hide without
        // touching the keyboard, so a later "hidden" report finds STATE_HIDE and hides the
        // fragment. A "hidden" report in face or keyboard state is ignored here.
        if (!isHidden() && shown) {
            resetIfKeyboardShown();
        }

        if (!isHidden() && !shown && inputAssistant.getState() == InputAssistant.STATE_HIDE) {
            hide();
        }
    }

    public void show(boolean isFace) {
        // Shows the fragment with commitAllowingStateLoss, which does not throw after state is
        // saved. It then opens the emoticon panel or the keyboard and registers for back presses.
        FragmentTransaction f = getFragmentManager().beginTransaction();
        f.show(this);
        f.commitAllowingStateLoss();
        if (isFace) {
            toggleEmoticon();
        } else {
            showKeyboard();
        }
        registerBackPressed(this);
        isShowing = true;
    }

    public void hide() {
        // Setting the hide state first hides the soft keyboard, then the fragment is hidden. The
        // current text then goes to the listener, and after a send it is already empty because
        // sendComment cleared it.
        inputAssistant.setState(InputAssistant.STATE_HIDE);
        unregisterBackPressed();

        FragmentTransaction f = getFragmentManager().beginTransaction();
        f.hide(this);
        f.commitAllowingStateLoss();
        isShowing = false;
        if (listener != null) {
            listener.sendComment(inputEditText.getText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void resetIfKeyboardShown() {
        // resetState changes only the recorded state. Unlike setState(STATE_HIDE), it leaves the
        // keyboard as it is.
        if (inputAssistant.getState() == InputAssistant.STATE_SHOW_KEYBOARD) {
            inputAssistant.resetState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendComment();
                break;
            case R.id.btn_emoticon:
                toggleEmoticon();
                break;
        }
    }

    private void toggleEmoticon() {
        // Pressing while the emoticon panel is active raises the keyboard instead. Otherwise
        // setState hides the keyboard and refocuses the field after 100 ms.
        if (inputAssistant.getState() == InputAssistant.STATE_FACE) {
            showKeyboard();
        } else {
            inputAssistant.setState(InputAssistant.STATE_FACE);
        }
    }

    private void sendComment() {
        // Checks run in order: non-empty trimmed text, network (checkNetToast returning false
        // stops the send), play info, then high-sensitivity words. Each failure returns before the
        // statistic is reported and leaves the text in place.
        String content = inputEditText.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            toast("请输入评论内容");
            return;
        }

        if (!checkNetToast()) {
            return;
        }
        if (BlankUtil.isNull(playInfo)){
            Logger.info("CommentInputFragment", "sendComment mSmallVideoPlayInfo is null" );
            return;
        }
        // When no sensitive-words core is available, this check is skipped rather than blocking
        // the send.
        ISensitiveWordsCore wordsCore = ICoreManagerBase.getCore(ISensitiveWordsCore.class);
        if(wordsCore != null && wordsCore.containHighSensitiveWord(content)) {
            Logger.info("CommentInputFragment", "sendComment containHighSensitiveWord=" + content);
            toast(R.string.str_forbid_send_with_shortvideo_word);
            return;
        }
        ShenquStatistics.reportEvent("0023", playInfo.resId, playInfo.ownerId);
        // With extra_pop_flag set by refresh, the text is sent as a guess-word answer and no
        // comment is added. Otherwise the comment carries playSecond and the reply JSON.
        if (getArguments().getBoolean("extra_pop_flag", false)) {
            Logger.info("CommentInputFragment", "sendComment queryGuessWordAnswer" );
            if (listener != null) {
                listener.onShareClick();
            }
            presenter.queryGuessWordAnswer(playInfo.resId, content);
        } else {
            Logger.info("CommentInputFragment", "sendComment requestAddComment");
            String extra = buildExtraJson();
            presenter.requestAddComment(playInfo.resId, playInfo.ownerId, playSecond, content, extra,false);
        }
        // The field is cleared before hide, so the sent text is not shown again on the next show.
        inputEditText.setText("");
        hide();
    }

    private String buildExtraJson() {
        // Returns an empty string when neither reply id is set. Otherwise it returns a JSON object
        // holding only the non-empty ids; for example, commentId "c1" alone gives {"1000":"c1"}.
        String extra = "";
        JSONObject json = new JSONObject();
        if (!StringUtils.isNullOrEmpty(commentUid) || !StringUtils.isNullOrEmpty(commentId)) {
            try {
                if (!StringUtils.isNullOrEmpty(commentUid)) {
                    json.put("1001", commentUid);
                }
                if (!StringUtils.isNullOrEmpty(commentId)) {
                    json.put("1000", commentId);
                }
            } catch (Throwable cause) {
                // A failed put is logged, and whatever was already added is still serialised
                // below.
                Logger.error("CommentInputFragment", cause);
            }
            extra = json.toString();
        }
        return extra;
    }

    @Override
    public boolean onBackPressed() {
        // Back first switches from the emoticon panel to the keyboard, then hides the input from
        // the keyboard or any other visible state. Returning true means the press was consumed,
        // and false lets the host handle it once the fragment is hidden.
        if (inputAssistant.getState() == InputAssistant.STATE_FACE) {
            showKeyboard();
        } else if (inputAssistant.getState() == InputAssistant.STATE_SHOW_KEYBOARD) {
            hide();
            unregisterBackPressed();
        } else if (!isHidden()) {
            hide();
        } else {
            return false;
        }
        return true;
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        inputEditText.requestFocus();
        // Focus is requested first so that the keyboard opens for this field.
        ActivityUtils.showSoftKeyboard(getActivity(), inputEditText);
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        // removeGlobalOnLayoutListener is the older name used below API 16. The listener is
        // removed here because it reads rootView and the input state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops the back-press registration in case the fragment is destroyed while still shown.
        unregisterBackPressed();
        super.onDestroy();
    }

    public void refresh(boolean isFace, Bundle arguments) {
        // Copies the hint and the guess-word flag into this fragment's arguments, where
        // onCreateView and sendComment read them. Missing keys fall back to the default hint,
        // false and empty reply ids, and buildExtraJson treats empty ids as no reply.
        getArguments().putString("extra_pop_hit", arguments.getString("extra_pop_hit", getString(R.string.tiny_video_tips)));
        getArguments().putBoolean("extra_pop_flag", arguments.getBoolean("extra_pop_flag", false));
        commentUid = arguments.getString("extra_comment_uid","");
        commentId = arguments.getString("extra_comment_id","");
        replyComment = arguments.getBoolean("isReplyComment",false);
        // Before onCreateView the field does not exist yet, and the stored hint is applied when
        // the view is created.
        if (inputEditText != null) {
            inputEditText.setHint(arguments.getString("extra_pop_hit", getString(R.string.tiny_video_tips)));
        }
        show(isFace);
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Last visible frame height, so the keyboard check runs only when the height changes, not
        // on every layout pass.
        private int lastHeight = 0;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();

            //r will be populated with the coordinates of your view that area still visible.
            rootView.getWindowVisibleDisplayFrame(r);

            if (lastHeight != r.height()) {
                lastHeight = r.height();
                // The gap between the root view height and the visible frame counts as the
                // keyboard. For example, a root of 1920 and a visible 1100 give 820, above 100, so
                // the keyboard is shown, while a gap of 60 is not.
                int heightDiff = rootView.getRootView().getHeight() - r.height();
                boolean show = heightDiff > 100;

                if (!show) {
                    // The keyboard closing in face state is expected, since setState(STATE_FACE)
                    // hides it, so only the keyboard state leads to hide.
                    if (inputAssistant.getState() == InputAssistant.STATE_SHOW_KEYBOARD) {
                        hide();
                    }
                } else {
                    inputAssistant.setState(InputAssistant.STATE_SHOW_KEYBOARD);
                }
            }
        }
    };

    /**
     * Input assistant, use to control the state when the input event come,
     * the state can be STATE_HIDE(0), STATE_FACE(1), STATE_SHOW_KEYBOARD(2).
     */
    private class InputAssistant {
        public static final int STATE_HIDE = 0;
        public static final int STATE_FACE = 1;
        public static final int STATE_SHOW_KEYBOARD = 2;

        /**
         * Starts at 0, which is STATE_HIDE.
         */
        private int state;
        private boolean enabled = true;

        public int getState() {
            return state;
        }

        /**
         * Reset the inputAssistant state, the same as setting the inputAssistant STATE_HIDE.
         */
        private void resetState() {
            state = STATE_HIDE;
        }

        /**
         * Set the inputAssistant state.
         */
        private void setState(int state) {
            if (!Logger.isLevelAboveDebug())
                Logger.debug("chu", "InputAssistant toState state = " + state);
            this.state = state;
            switch (state) {
                case STATE_HIDE:
                    ActivityUtils.hideSoftKeyboard(getActivity(), inputEditText);
                    break;
                case STATE_FACE:
                    ActivityUtils.hideSoftKeyboard(getActivity(), inputEditText);
                    // Requests focus on the field 100 ms after hiding the keyboard.
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputEditText.requestFocus();
                        }
                    }, 100L);
                    break;
                case STATE_SHOW_KEYBOARD:
                    // Clears full-screen mode on the host window when the keyboard state is
                    // entered.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100L);
                    break;
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private String oldInput;
        private int start;
        private int end;
        // Cursor end before the edit. afterTextChanged deletes from here to the new cursor to undo
        // an insertion that makes the text too long.
        private int selectionStart = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            selectionStart = inputEditText.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            end = start + count;
            oldInput = s.subSequence(start, end).toString();
        }

        private void updateSendButton(Editable s) {
            // 输入框有内容才可以发送
            if (!TextUtils.isEmpty(s)) {
                // The enabled and disabled looks differ only in text color and background. The
                // button stays clickable, and sendComment rejects empty text itself.
                sendButton.setTextColor(getContext().getResources().getColor(604897559));
                sendButton.setBackgroundResource(R.drawable.bg_btn_send);
            } else {
                sendButton.setTextColor(getContext().getResources().getColor(604897415));
                sendButton.setBackgroundResource(R.drawable.bg_btn_send_disable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!checkActivityValid()) {
                Logger.info("CommentInputFragment", "changeSendBtnUi activity not valid and return");
                return;
            }
            // The watcher removes itself while it edits s, because the delete and the rich-text
            // rendering would otherwise re-enter afterTextChanged. It is added back at the end.
            inputEditText.removeTextChangedListener(this);
            updateSendButton(s);

            // Length comes from EmoticonUtils.getInputLength. Above 20, the text just inserted,
            // from the old cursor to the new one, is removed; for example, a paste that moves the
            // cursor from 19 to 24 deletes characters 19 to 24.
            int len = EmoticonUtils.getInputLength(s.toString(), 1, true);
            int currentIndex = inputEditText.getSelectionEnd(); // 获取光标所在位置
            if (len > 20) {
                if (selectionStart < currentIndex) {
                    toast(R.string.video_danmu_input_hint);
                    s.delete(selectionStart, currentIndex);
                }
            }

            // Rendering runs after any deletion, so it works only on the text that stays.
            RichTextManager.getInstance().renderRichText(getContext(), s, features);

            inputEditText.addTextChangedListener(this);
        }
    };
}
