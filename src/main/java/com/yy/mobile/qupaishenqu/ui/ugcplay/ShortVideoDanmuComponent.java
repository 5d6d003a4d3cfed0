/*
 * Shows timed barrage text over a short-video player and lets the user type and send their own.
 * Barrage arrives in time blocks: loadShenquBarrage asks IShenquCore for block blackNum,
 * onQueryShenquBarrage merges the per-second lists into blockDanmus and starts blockTicker, which
 * asks for the next block after blockThreshold playing ticks. Each new whole second, setVideoSize
 * re-arms a DanmakuView status listener that fills free lines, first with queued user text, then
 * with stored entries for that second. A send goes through onClick, reqAddShenquComment and
 * onAddShenquComment, which re-fires onSendVideoComment so the text is queued for display.
 * InputModeController switches the input bar between hidden, emoticon panel and keyboard, and the
 * overridden callbacks re-lay out the view for each screen mode.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.ui.basicgunview.danmuopengl.DanmakuView;
import com.yy.mobile.ui.basicgunview.danmuopengl.util.TexturePool;
import com.yy.mobile.ui.basicgunview.newgunpower.GunNewPower;
import com.yy.mobile.ui.basicgunview.newgunpower.IDanmuOpenStatus;
import com.yy.mobile.util.DensityUtils;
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
import com.garvato.core.shenqu.ShenquTanmuInfo;
import com.garvato.core.utils.IHandlerCore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * <p/>
 * 视频弹幕组件
 */

public class ShortVideoDanmuComponent extends ShortVideoComponent implements View.OnClickListener,
        ShortVideoViewBehavior, BackPressedListener {
    
    /**
     * Static, so one value is shared by every instance. It is the number of one-second playing
     * ticks blockTicker counts before asking for the next block; it starts at 15 and is replaced
     * by half of each block length when that half is positive.
     */
    private static int blockThreshold = 15;
    /**
     * Both statics remove repeated per-second work: lastPlaySecond in setVideoSize,
     * lastDanmuSecond inside the status listener. They outlive the instance, so onCreate and
     * onDestroy set them back to -1.
     */
    private static int lastPlaySecond = -1;
    private static int lastDanmuSecond = -1;
    /**
     * blockTicker only counts and reposts itself while this is true; setMuted sets it.
     */
    private boolean isPlaying;
    /**
     * 每隔15s获取一次弹幕
     */
    private int delayCount;
    /**
     * 当前分片所属序号
     */
    private int blackNum;
    /**
     * 分片最大数
     */
    private int blackMaxNum;
    /**
     * 视频长度
     */
    private int videoDuration;
    /**
     * 每个分片时长
     */
    private int blockLength;
    /**
     * 缓存获取的弹幕
     */
    Map<Integer, List<ShenquTanmuInfo>> blockDanmus = new HashMap<>();
    /**
     * 保存当前短视频弹幕展示状态
     */
    private boolean isDanmuShown = true;
    /**
     * Used as a set (key equals value) of block numbers whose data has arrived; setProgress and
     * setVideoSize check it so a block is not requested twice. It is cleared when the video
     * changes.
     */
    private HashMap<Integer, Integer> shownBlocks = new HashMap<>();
    /**
     * Refreshed on each load; onClick and onAddShenquComment need it to address a sent comment and
     * skip that work while it is missing.
     */
    private ShenquDetailMarshall detailMarshall;
    /**
     * resId of the video whose blocks are cached; when the controller reports a different one,
     * loadShenquBarrage drops all block state.
     */
    private long shenquId;
    /**
     * Set back to 0 after a successful send, so the refreshed comment list starts at its first
     * page.
     */
    private int commentOffset = 0;
    private View rootLayout;
    private View inputLayout;
    private EditText inputEdit;
    private Button sendButton;
    private View panelContainer;
    private RecycleImageView emoticonButton;
    private EmoticonPanelController emoticonPanel;
    public InputModeController inputController;
    /**
     * Last whole playback second seen by setVideoSize, sent as the time of a new comment; it is -1
     * until the first second past zero.
     */
    private int playSecond = -1;
    /**
     * Set by setProgress, setVideoSize and video changes; blockTicker only loads when it is true,
     * and setVideoSize only computes a new block when it is false.
     */
    private boolean needLoadBlock = true;
    private boolean canSyncProgress = true;
    /**
     * Set by setFollowed; only stored entries check it, queued user text is shown without it.
     */
    private boolean isBarrageAllowed = true;
    private DanmakuView danmakuView;
    /**
     * Set when showPlayButton or setShareCount stops a running view, so setShareCount can restart
     * it once the new layout is applied.
     */
    private boolean pendingResume = false;
    /**
     * isLandScape and isFullVerticalScape are set together by setShareCount and
     * setFullVerticalMode, and those paths never leave both true; with both false the layout
     * methods treat the screen as the default portrait mode.
     */
    private boolean isLandScape;
    private boolean isFullVerticalScape;
    /**
     * User texts waiting for a free line: onSendVideoComment adds, showPendingDanmu takes at most
     * one per status callback.
     */
    private Queue<String> pendingDanmus = new LinkedList<>();
    /**
     * Texts sent and awaiting their response, in send order; onAddShenquComment polls one per
     * response, so results are matched to texts by order only.
     */
    private Queue<String> sentComments = new LinkedList<>();
    private int screenWidth;
    private int defaultBottomMargin;
    /**
     * -1 until setShareCount stores a mode; modes 2 and 3 make opening and closing the input stop
     * and restart playback.
     */
    private int screenMode = -1;
    /**
     * Lets onResume restart the view only after onPause or onDestroyView stopped it, instead of on
     * every resume.
     */
    private boolean isDanmuRunning = true;
    
    /**
     * Resets the static seconds, since an earlier instance may have left a value; otherwise the
     * first second of a new video could equal the old lastPlaySecond and be skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 38dp, the bottom margin resetDanmuLayout and the hidden-input case of updateBottomMargin
        // fall back to.
        defaultBottomMargin = DensityUtils.dip2px(getContext(),38f);
        lastPlaySecond=-1;
        lastDanmuSecond=-1;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shortvideo_danmu_layout, container, false);
        // Prepared before the DanmakuView is inflated into use, and again in onResume.
        TexturePool.prepare();
        rootLayout = view.findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(this);
        inputLayout = view.findViewById(R.id.input_layout);
        inputEdit = (EditText) view.findViewById(R.id.et_input);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        
        emoticonButton= (RecycleImageView) view.findViewById(R.id.btn_emoticon);
        inputController = new InputModeController();
        sendButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(inputWatcher);
        // Returning false lets the EditText still handle the touch (focus, cursor) after the state
        // switches to keyboard mode.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputController.setInputState(InputModeController.INPUT_AND_KEYBOARD);
                return false;
            }
        });
        panelContainer = view.findViewById(R.id.emoticon_panel_container);
        danmakuView = (DanmakuView) view.findViewById(R.id.barrage_view);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        danmakuView.setScreenWidth(screenWidth);
        // Default three lines; setFullVerticalMode raises it to four, and calculateViewHeight
        // scales the height by it.
        danmakuView.setLines(3);
        return view;
    }
    /**
     * setShareCount stores screenMode before checking the view, so a mode set before the view
     * existed is applied here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(screenMode==3){
            setFullVerticalMode();
        } else {
            resetDanmuLayoutInternal();
        }
    }
    /**
     * Casts to RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout. Unlike
     * resetDanmuLayout it leaves the layout rules alone and uses an 8dp bottom margin.
     */
    private void resetDanmuLayoutInternal(){
        if(danmakuView!=null && danmakuView.getLayoutParams()!=null){
            ViewGroup.LayoutParams layoutParams = danmakuView.getLayoutParams();
            layoutParams.height = calculateViewHeight();
            ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, DensityUtils.dip2px(getActivity(),8f));
            danmakuView.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * Reloads on each data change; if the resId differs, loadShenquBarrage first wipes the old
     * video's blocks.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged(){
        loadShenquBarrage();
    }
    public static ShortVideoDanmuComponent newInstance(){
        return new ShortVideoDanmuComponent();
    }
    
    /**
     * Restarts only when isDanmuRunning is false, that is after onPause or onDestroyView stopped
     * the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        TexturePool.prepare();
        if(danmakuView!=null && !isDanmuRunning) {
            isDanmuRunning = true;
            danmakuView.onResume();
            danmakuView.startDanmu();
        }
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // If the view was never started, the flag stays true and the next onResume does nothing.
        if(danmakuView!=null && danmakuView.isDanmuStarted() && isDanmuRunning){
            danmakuView.stopDanmu();
            danmakuView.onPause();
            isDanmuRunning = false;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        lastPlaySecond=-1;
        lastDanmuSecond=-1;
        // Cancels any posted blockTicker so it cannot run and request blocks after destroy.
        unregisterBackPressed();
        if(danmakuView!=null){
            danmakuView.release();
        }
        getHandler().removeCallbacks(blockTicker);
    }
    
    public boolean isPlaying() {
        return isPlaying;
    }
    
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
    
    /**
     * addRule with 0 clears ALIGN_PARENT_BOTTOM; any ABOVE rule set by adjustDanmuHeight stays in
     * place. Height and the 38dp margin then match the current line count.
     */
    public void resetDanmuLayout(){
        if(danmakuView!=null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.height = calculateViewHeight();
            layoutParams.bottomMargin = defaultBottomMargin;
            danmakuView.setLayoutParams(layoutParams);
        }
    }
    public int calculateViewHeight(){
        GunNewPower gun = new GunPowerBitmapDrawer(0, "",false);
        gun.init(getActivity());
        int height;
        if(gun.view!=null){
            height = (gun.view.getHeight() + DensityUtils.dip2px(getContext(),8f)) * danmakuView.getLines() + danmakuView.getTopMargin();
        } else {
            height = 53 * danmakuView.getLines() + danmakuView.getTopMargin();
        }
        return height;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(danmakuView!=null){
            // Marks the view stopped so onResume restarts it after the view is recreated.
            isDanmuRunning = false;
            danmakuView.stopDanmu();
        }
    }

    /**
     * 显示用户信息与键盘
     * @param show
     * @param keyboardHeight
     */
    @Override
    public void setPraiseState(boolean show,int keyboardHeight){
        if(show){
            if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                findComponent(ShortVideoUserInfoBehavior.class).showUserInfo();
            }
            // Records GAME without hiding anything, so when the keyboard later hides,
            // onInputHidden sees GAME and also hides the input bar; switching to EMOJI in between
            // keeps the bar.
            resetInputState();
            adjustDanmuHeight(keyboardHeight);
            notifyInputShown();
        } else {
            //键盘隐藏,弹幕区域回到默认位置
            onInputHidden();
            if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                findComponent(ShortVideoUserInfoBehavior.class).setUserInfoVisible(false);
            }
            // Switching to the emoticon panel hides the keyboard and reaches this branch, so EMOJI
            // is excluded to keep playback paused while the panel is open.
            if((screenMode==3 || screenMode==2)
                    && findComponent(ShortVideoPlayBehavior.class)!=null && inputController!=null && inputController.getInputState()!=InputModeController.EMOJI){
                findComponent(ShortVideoPlayBehavior.class).onPlayStart();
            }
        }
        
    }
    
    private void notifyInputShown() {
        if((screenMode==3 || screenMode==2)
                && findComponent(ShortVideoPlayBehavior.class)!=null ){
            findComponent(ShortVideoPlayBehavior.class).onPlayStop();
        }
        
    }
    
    /**
     * 打开键盘时调整弹幕区域
     * @param height
     */
    public void adjustDanmuHeight(int height){
        // The level check avoids building the log string when debug output is off.
        if(!Logger.isLogLevelAboveDebug()) Logger.debug(this," danmu calculateViewHeight mIsLandScape = "+isLandScape+" mIsFullVerticalScape ="+isFullVerticalScape+" height = "+height);
        if(isLandScape) {
            int danmuHeight = rootLayout.getHeight() - getResources().getDimensionPixelSize(R.dimen.moment_chat_input_height);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
            layoutParams.height = danmuHeight;
            layoutParams.addRule(RelativeLayout.ABOVE,R.id.input_layout);
            layoutParams.bottomMargin = DensityUtils.dip2px(getContext(),10f);
            danmakuView.setLayoutParams(layoutParams);
        }else if(isFullVerticalScape){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dip2px(getContext(),16f);
            layoutParams.addRule(RelativeLayout.ABOVE,R.id.input_layout);
            danmakuView.setLayoutParams(layoutParams);
        }
        
    }
    
    /**
     * 重置输入状态
     */
    public void resetInputState() {
        // Only a keyboard state is cleared; an open emoticon panel keeps its state.
        if(inputController!=null && inputController.getInputState()==InputModeController.INPUT_AND_KEYBOARD){
            inputController.clearState();
        }
    }
    
    /**
     * Only logs, so the block is not added to shownBlocks and can be asked for again by the ticker
     * or setVideoSize.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquBarrageError(EntError entError) {
        Logger.error("ShortVideoDanmuComponent", "onQueryShenquBarrageError entError = " + entError);
    }
    
    /**
     * On a new resId the old video's state is dropped before the request: ticker cancelled, cache
     * emptied, view stopped, counting restarted at block 0. Then block blackNum is requested
     * unless the controller's danmu state is 3, and the barrage counts as shown only when that
     * state is 1.
     */
    private void loadShenquBarrage() {
        detailMarshall = ShortVideoController.getInstance().getDetailMarshall();
        if(detailMarshall !=null) {
            Logger.info("ShortVideoDanmuComponent", "getShenquBarrage() marshall.resId.longValue() = " + detailMarshall.resId.longValue() + " mShenquId = " + shenquId + " mBlackNum = " + blackNum);
            if (shenquId != detailMarshall.resId.longValue()) {
                needLoadBlock = true;
                shownBlocks.clear();
                getHandler().removeCallbacks(blockTicker);
                // Passing null makes mergeBlockDanmus set blockDanmus to null; readers check it
                // with isNullOrEmpty, and the next non-empty merge adopts the new map.
                mergeBlockDanmus(null);
                if (danmakuView != null) {
                    danmakuView.stopDanmu();
                }
                blackNum = 0;
                shenquId = detailMarshall.resId.longValue();
            }
            if(ShortVideoController.getInstance().getDanmuState()!=3) {
                // the core's request with the block (ShenquActionReq2, answered by onQueryShenquBarrage)
                ICoreManagerBase.getCore(IShenquCore.class).reqVideoTotalLikeCount(shenquId, blackNum);
            }
            isDanmuShown = ShortVideoController.getInstance().getDanmuState() == 1;
        }
    }
    
    /**
     * Only landscape and full vertical react; landscape also resets lines and width because the
     * display width may have changed. The bar is hidden only when the state is GAME, which
     * resetInputState sets when the keyboard opens. inputController must already exist, as
     * onCreateView creates it.
     */
    public void onInputHidden() {
        if(isLandScape) { //横向播放时设置弹幕状态
            danmakuView.setLines(3);
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            danmakuView.setScreenWidth(screenWidth);
            resetDanmuLayout();
            if(inputController.getInputState()==InputModeController.GAME) {
                inputLayout.setVisibility(View.GONE);
                if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                    findComponent(ShortVideoUserInfoBehavior.class).hideUserInfo();
                }
            }
        } else if(isFullVerticalScape){
            resetDanmuLayout();
            if(inputController.getInputState()==InputModeController.GAME) {
                inputLayout.setVisibility(View.GONE);
                if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                    findComponent(ShortVideoUserInfoBehavior.class).hideUserInfo();
                }
            }
        }
    }
    
    /**
     * The GAME switch hides the bar, keyboard and panel and clears the text; the layout is then
     * reset to the default position.
     */
    public void hideInput() {
        inputController.setInputState(InputModeController.GAME);
        resetDanmuLayout();
    }
    
    /**
     * Without network nothing happens; without login a login dialog opens instead of the input
     * bar.
     */
    @Override
    public void showComment() {
        if (checkNetToast()) {
            if (!isLogined()) {
                showDefaultLoginDialog();
            }else {
                inputLayout.setVisibility(View.VISIBLE);
                inputController.setInputState(InputModeController.INPUT_AND_KEYBOARD);
            }
        }
    }
    
    public ComponentDimension getComponentDimension() {
        return null;
    }

    @Override
    public boolean persist() {
        return false;
    }
    
    /**
     * Synchronized, and four cases: an empty or null cache adopts the contents map itself;
     * non-empty contents are added with putAll, replacing lists for matching seconds (e.g. {0:[a]}
     * plus {15:[b]} gives {0:[a],15:[b]}); empty or null contents replace the cache with that
     * value. After adoption the cache and the caller's map are one object.
     */
    private synchronized void mergeBlockDanmus(Map<Integer, List<ShenquTanmuInfo>> contents) {
        if(ValidUtils.isNullOrEmpty(blockDanmus)){
            blockDanmus = contents;
        }
        if (!ValidUtils.isNullOrEmpty(contents)) {
            blockDanmus.putAll(contents);
        } else {
            blockDanmus = contents;
        }
    }
    
    /**
     * 当发表弹幕时（用户）
     * @param content
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onSendVideoComment(String content) {
        Logger.info("ShortVideoDanmuComponent","onSendVideoComment comment = " + content);
        if (danmakuView != null && !ValidUtils.isBlank(content)) {
            pendingDanmus.add(content);
        }
    }
    
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquBarrage(int result, long resId, int block_num, int block_len, Map<Integer, List<ShenquTanmuInfo>> content, Map<String, String> extendInfo) {
        Logger.info("ShortVideoDanmuComponent", "onQueryShenquBarrage result = " + result + " resId = " + resId + " block_num = " + block_num + " block_len = " + block_len + " content = " + content + " extendInfo = " + extendInfo);
        if(danmakuView!=null && isDanmuShown){
            danmakuView.startDanmu();
        }
        if (result == 0) {
            // Runs with the blockLength kept from the previous response, before block_len replaces
            // it; with the initial 0 it leaves blackMaxNum unchanged.
            computeBlackMax(blockLength*1000);
            blockLength = block_len;
            // E.g. block_len 30 gives 15, so the next request follows 15 playing ticks; block_len
            // 1 gives 0 and keeps the previous threshold.
            int threshold = blockLength / 2;
            if (threshold > 0) {
                blockThreshold = threshold;
            }
            // Empty content records no block and does not restart the ticker.
            if (!ValidUtils.isNullOrEmpty(content)) {
                mergeBlockDanmus(content);
                if(!Logger.isLogLevelAboveDebug()) Logger.debug(this," onQueryShenquBarrage mBlackMaxNum = "+ blackMaxNum+" mBlackNum = "+blackNum);
                // Block 0 always continues; later blocks continue only while blackMaxNum is known
                // and not reached. E.g. videoDuration 95000 and blockLength 30 give
                // ceil(95000/30000) = 4, so blocks 0 to 3 advance and a response at blackNum 4
                // cancels the ticker.
                if (blackNum == 0 || (blackMaxNum > 0 && blackNum < blackMaxNum)) {
                    // Marks the block received, then advances, so the next load asks for the
                    // following block.
                    shownBlocks.put(blackNum, blackNum);
                    blackNum++;
                    getHandler().postDelayed(blockTicker, 1000);
                } else {
                    getHandler().removeCallbacks(blockTicker);
                }
            }
        }
    }

    /**
     * 显示自定义的文案弹幕
     * @param states
     */
    private void showPendingDanmu(HashMap<Integer, Boolean> states){
    	try {
    		for (Map.Entry<Integer, Boolean> entry : states.entrySet()) {
    			Integer line = entry.getKey();
    			Boolean empty = entry.getValue();
    			if (empty && !pendingDanmus.isEmpty()) {
    				String txt = pendingDanmus.poll();
    				final String content;
    				if(EmoticonUtils.hasEmoticon(txt,getContext())){
                        content = EmoticonUtils.truncate(txt, 20, 1);
                        
                    }else if(txt.length() > getResources().getInteger(R.integer.danmu_maxtextlength)){
                        content = txt.substring(0,getResources().getInteger(R.integer.danmu_maxtextlength))+"...";
                        
                    }else {
                        content = txt;
                    }
                    // true here, where stored entries pass false.
                    GunNewPower power = new GunPowerBitmapDrawer(0,content,true);
                    power.init(getActivity());
                    danmakuView.addDanmu(power, line);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.info("ShortVideoDanmuComponent", e.getMessage());
        }
    }
    
    /**
     * Draws nothing itself: it replaces the view's status listener with one bound to this second.
     * The view calls it with a line-to-free map, and later seconds replace it, so only the latest
     * second is served.
     */
    private synchronized void syncDanmuBlock(final int second) {
    	danmakuView.setOpenStatusListener(new IDanmuOpenStatus() {
			public void onStatusChanged(HashMap<Integer, Boolean> states) {
				if(danmakuView!=null){
					// Shown state follows the view, so a view stopped elsewhere also stops new
					// entries.
					isDanmuShown = danmakuView.isDanmuStarted();
				}
				// Queued user text goes first and is not limited by lastDanmuSecond, so each
				// callback can place one.
				if (isDanmuShown && !pendingDanmus.isEmpty()) {
					// 显示自定义弹幕内容
					showPendingDanmu(states);
				}
				if (!ValidUtils.isNullOrEmpty(blockDanmus) && isDanmuShown && isBarrageAllowed) {
					// Stored entries are placed on the first callback of a second only; entries
					// that found no free line then are not retried for that second.
					if (second != lastDanmuSecond) {
						lastDanmuSecond = second;
					} else {
						return;
					}
					Set<Integer> keys = blockDanmus.keySet();
					if (keys != null) {
						for (int d : keys) {
							// With int keys the range test matches only d == second, e.g. second
							// 12 matches key 12 alone; the loop stops after the first match.
							if (second - 1 < d && d < second + 1) {
								// 阻塞范围内时间更新UI上的弹幕数据
								List<ShenquTanmuInfo> infos = blockDanmus.get(d);
								if (infos != null) {
									for (int i = 0; i < infos.size(); i++) {
										final ShenquTanmuInfo info = infos.get(i);
										if (danmakuView != null && info != null && info.content != null && info.content.length() > 0) {
											if (info.content == null || info.content.length() <= 0) { break; }
											try {
												for (Map.Entry<Integer, Boolean> entry : states.entrySet()) {
													boolean empty = entry.getValue();
													if (empty) {
														final String content;
														if(EmoticonUtils.hasEmoticon(info.content, getContext())){
										                   content = EmoticonUtils.truncate(info.content, 20, 1);
										                   
										                }else if(info.content.length() > getResources().getInteger(R.integer.danmu_maxtextlength)){
										                   content = info.content.substring(0,getResources().getInteger(R.integer.danmu_maxtextlength))+"...";
										                   
										                }else {
										                   content = info.content;
										                }
														GunNewPower power = new GunPowerBitmapDrawer(0,content,false);
							                            power.init(getActivity());
							                            danmakuView.addDanmu(power, entry.getKey());
														break;
													}
												}
											} catch (Exception e) {
												Logger.info("ShortVideoDanmuComponent", e.getMessage());
											}
										}
										// Checked after each entry, so at most 17 entries (indices
										// 0 to 16) are placed per second.
										if (i > 15) {
											break;
										}
									}
								}
								break;
							}
						}
					}
				}
			}
		});
    }
    
    /**
     * Ticks once a second while playing. If playback stopped, run returns without reposting, and
     * only setMuted(true) or a block response posts it again; delayCount is kept across the pause.
     * On reaching blockThreshold (e.g. the 15th tick) it resets the count, stops, and loads the
     * next block if needLoadBlock; the response restarts it.
     */
    Runnable blockTicker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                delayCount++;
                if (delayCount == blockThreshold) {
                    delayCount = 0;
                    getHandler().removeCallbacks(this);
                    if (needLoadBlock) {
                        loadShenquBarrage();
                    }
                } else {
                    getHandler().postDelayed(this, 1000);
                }
            }
        }
    };
    
    @Override
    public void onClick(View v) {
        // Tapping outside the bar closes input entirely and lets playback restart in modes 2 and
        // 3.
        if (v.getId() == R.id.root_layout) {
            unregisterBackPressed();
            if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                findComponent(ShortVideoUserInfoBehavior.class).hideUserInfo();
            }
            inputController.clearState();
            hideInput();
            notifyInputHidden();
        } else if (v.getId() == R.id.btn_emoticon) {
            if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                findComponent(ShortVideoUserInfoBehavior.class).showUserInfo();
            }
            // Toggles panel and keyboard; back is handled only while the panel is open, so back
            // returns to the keyboard.
            if (inputController.getInputState() == InputModeController.EMOJI) {
                inputController.setInputState(InputModeController.INPUT_AND_KEYBOARD);
                unregisterBackPressed();
            } else {
                inputController.setInputState(InputModeController.EMOJI);
                registerBackPressed(this);
            }
        } else if (v.getId() == R.id.btn_send) {
            unregisterBackPressed();
            String input = inputEdit.getText().toString().trim();
            // A blank entry only toasts and leaves the input open.
            if (StringUtils.isBlank(input)) {
                toast("请输入评论内容");
                return;
            }
            if (checkNetToast()) {
                // Text with a high-sensitivity word is refused with a toast and the input stays
                // open.
                if(ICoreManagerBase.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(input)){
                    Logger.info(this,"containHighSensitiveWord="+input);
                    toast(R.string.str_forbid_send_with_shortvideo_word);
                }else {
                    if (!ValidUtils.isNullOrEmpty(detailMarshall)) {
                        ShenquStatistics.reportEvent("0023", detailMarshall.resId.longValue(),detailMarshall.ownerId.longValue());
                        // The time sent is playSecond, -1 before the first second past zero. The
                        // text is then queued so onAddShenquComment can pair it with the response.
                        ICoreManagerBase.getCore(IShenquCore.class).reqAddShenquComment(detailMarshall.resId.longValue(), detailMarshall.ownerId.longValue(), playSecond, input, "", false);
                        sentComments.add(input);
                        if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                            findComponent(ShortVideoUserInfoBehavior.class).hideUserInfo();
                        }
                    }
                    // Input closes once the text passes the checks, even when detailMarshall was
                    // missing and nothing was sent.
                    inputController.setInputState(InputModeController.GAME);
                    notifyInputHidden();
                }
            }
        }
    }
    
    private void notifyInputHidden() {
        if((screenMode==3 || screenMode==2)
                && findComponent(ShortVideoPlayBehavior.class)!=null ){
            findComponent(ShortVideoPlayBehavior.class).onPlayStart();
        }
        
    }
    
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentRankError(EntError entError) {
        Logger.error(this, "onQueryShenquCommentRankError entError=" + entError);
        // Closes the input bar, clearing any typed text.
        inputController.setInputState(InputModeController.GAME);
    }
    
    /**
     * 评论弹幕
     * @param requestSuccess
     * @param isRetry
     * @param needInvestigation
     * @param extendInfo
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onAddShenquComment(int requestSuccess,boolean isRetry, boolean needInvestigation, Map<String,String> extendInfo) {
        Logger.info(this,"onAddShenquComment result="+requestSuccess);
        String content = sentComments.poll();
        if (requestSuccess == 0 && !ValidUtils.isBlank(content)) {
            ICoreManagerBase.getCore(IHandlerCore.class).invokeCoreEvent(IShenquClient.class, "onSendVideoComment", new Object[]{content});
            commentOffset = 0;
            String reason = extendInfo.get("reason");
            toast("消息已发送");
            if (!ValidUtils.isNullOrEmpty(detailMarshall)) {
                ICoreManagerBase.getCore(IShenquCore.class).reqShenquCommentList(detailMarshall.resId.longValue(), commentOffset, 20);
                ICoreManagerBase.getCore(IShenquCore.class).reqShenquCommentCount(detailMarshall.resId.longValue());
            }
        }else if(requestSuccess == 1){//弹幕发表失败
            String reason = extendInfo.get("reason");
            if(!ValidUtils.isBlank(reason)){
                toast(reason);
            }else {
                toast(R.string.video_danmu_send_error);
            }
        }
        
    }
    /**
     * 监听输入框变化
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        private String inputText;
        private int selectionStart = 0;
        private int changeStart;
        private int changeEnd;
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Caret position before the edit, where inserted text begins.
            selectionStart = inputEdit.getSelectionEnd();
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeEnd = start + count;
            // Exactly the inserted text; a deletion gives an empty string.
            inputText = s.subSequence(start, changeEnd).toString();
        }
        private void updateSendButton(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.c8_226CFF));
                sendButton.setBackgroundResource(R.drawable.chat_btn_send_selector);
            } else {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.white));
                sendButton.setBackgroundResource(R.drawable.shape_chat_btn_send_disable);
            }
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Removed during its own edits (replace, delete, rich text) so they do not re-enter
            // it; re-added at the end.
            inputEdit.removeTextChangedListener(this);
            updateSendButton(s);
            // A typed newline becomes a space, so the send text stays on one line.
            if (inputText.equals("\n") && s.length() > 0) {
                s.replace(changeStart, changeEnd, " ");
            }
            int length = EmoticonUtils.getTextLength(s.toString(), 
                    1, false);
            int end = inputEdit.getSelectionEnd();
            // Only an advancing caret is trimmed, by deleting just the inserted range. E.g. 19
            // units, caret at 19, paste of 5: length 24 > 20, so 19..24 is deleted, leaving 19.
            if (length > 20 && selectionStart < end) {
                toast(R.string.video_danmu_input_hint);
                s.delete(selectionStart, end);
            }
            RichTextManager.getInstance().applyRichText(
                    getContext(), s, features);
            inputEdit.addTextChangedListener(this);
        }
    };
    /**
     * Three states. setInputState runs the UI work for the target state, then records it at once,
     * so getInputState reports the target even while the 100 ms delayed steps are pending;
     * clearState records GAME with no UI work.
     */
    public class InputModeController {
        /**
         * 无状态
         */
        static final int GAME = 0;
        /**
         * 输入框与表情面板
         */
        static final int EMOJI = 1;
        /**
         * 输入框与键盘
         */
        static final int INPUT_AND_KEYBOARD = 2;
        
        private int inputState;
        private boolean isPanelReady = true;
        
        public int getInputState() {
            return inputState;
        }
        public void clearState() {
            inputState = GAME;
        }
        public void setInputState(int state) {
            switch (state) {
                case GAME:
                    inputLayout.setVisibility(View.GONE);
                    ActivityUtils.hideKeyboard(getActivity(), inputEdit);
                    if (emoticonPanel != null) {
                        emoticonPanel.setVisibility(View.GONE);
                    }
                    // Clearing the text runs inputWatcher, which greys the send button.
                    inputEdit.setText("");
                    emoticonButton.setImageResource(R.drawable.user_input_emoticon);
                    if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                        findComponent(ShortVideoUserInfoBehavior.class).setUserInfoVisible(false);
                    }
                    break;
                case EMOJI:
                    ActivityUtils.hideKeyboard(getActivity(), inputEdit);
                    // Delayed 100 ms after the keyboard hide request; the panel is created on
                    // first use only.
                    HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (emoticonPanel == null) {
                                emoticonPanel =
                                        new EmoticonPanelController(getActivity(), panelContainer,
                                                inputEdit);
                                
                                emoticonPanel.setSendListener(new EmoticonPanelController.OnInterceptListener() {
                                    @Override
                                    public boolean interceptText(String text) {
                                        // Returning true blocks the emoticon insertion, applying
                                        // the same 20-unit limit as typing.
                                        int length = EmoticonUtils.getTextLength(text, 
                                                1,
                                                true);
                                        if (length > 20) {
                                            toast(R.string.video_danmu_input_hint);
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                emoticonPanel.setDotsVisibility(View.VISIBLE);
                            }
                            emoticonPanel.setVisibility(View.VISIBLE);
                            
                            emoticonButton.setImageResource(R.drawable.barrage_animation_edit_keyboard);
                            
                            inputEdit.requestFocus();
                            if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                                findComponent(ShortVideoUserInfoBehavior.class).setUserInfoVisible(true);
                            }
                        }
                    },100);
                    break;
                case INPUT_AND_KEYBOARD:
                    if (emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE) {
                        emoticonPanel.setVisibility(View.GONE);
                    }
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoticonButton.setImageResource(R.drawable.user_input_emoticon);
                            inputEdit.requestFocus();
                            ActivityUtils.showKeyboard(getActivity(), inputEdit);
                            if(findComponent(ShortVideoUserInfoBehavior.class)!=null){
                                findComponent(ShortVideoUserInfoBehavior.class).setUserInfoVisible(true);
                            }
                        }
                    },100);
                    break;
            }
            inputState = state;
        }
    }
    
    /**
     * Consumes back only while the panel is open, returning to the keyboard; otherwise the back
     * press passes on.
     */
    @Override
    public boolean onBackPressed() {
        if (inputController.getInputState() == InputModeController.EMOJI) {
            inputController.setInputState(InputModeController.INPUT_AND_KEYBOARD);
            return true;
        }
        return false;
    }
    
    /**
     * No effect when keyboardHeight is 0 or less, or before the view exists. Open: margin =
     * keyboardHeight − 8dp, e.g. 800px at density 3 gives 776. Hidden: 40dp in full vertical, 8dp
     * in portrait, the 38dp default in landscape.
     */
    public void updateBottomMargin(boolean hide, int keyboardHeight) {
        if(keyboardHeight<=0 || danmakuView==null){
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
        int margin = keyboardHeight - DensityUtils.dip2px(getActivity(), 8f);
        layoutParams.bottomMargin = hide ? defaultBottomMargin : margin;
        if(hide && isFullVerticalScape){
            layoutParams.bottomMargin = DensityUtils.dip2px(getActivity(), 40f);
        }
        if(hide && !isLandScape && !isFullVerticalScape){
            layoutParams.bottomMargin = DensityUtils.dip2px(getActivity(), 8f);
        }
        danmakuView.setLayoutParams(layoutParams);
    }
    @Override
    public void showPlayButton() {
        // Restart is left to setShareCount through pendingResume.
        if (danmakuView.isDanmuStarted()) {
            danmakuView.stopDanmu();
            pendingResume = true;
        }
    }
    @Override
    public void setProgress(int progress) {
        // blackNum = floor(progress / (blockLength × 1000)); e.g. blockLength 30 and progress
        // 65000 give 2. needLoadBlock is true only when that block has not arrived; no request is
        // made here.
        if (progress > 0 && blockLength > 0 && progress > blockLength) {
            blackNum = (int) Math.floor((double) progress / (blockLength * 1000));
            needLoadBlock = !shownBlocks.containsKey(blackNum);
        } else {
            needLoadBlock = false;
        }
    }
    @Override
    public void setMuted(boolean play) {
        Logger.info("ShortVideoDanmuComponent", "changePlayState changeToPlay = " + play);
        // Posts the ticker only when playback starts from stopped, so repeated calls do not post
        // extra copies.
        if (!isPlaying() && play) {
            getHandler().postDelayed(blockTicker, 1000);
        }
        setPlaying(play);
    }
    @Override
    public void setVideoSize(int currentPosition,int totalDuration) {
        if (videoDuration != totalDuration) {
            videoDuration = totalDuration;
        }
        // Integer division; position 0 to 999 gives 0 and returns, so the first second is not
        // synced.
        int second = currentPosition / 1000;
        if(second<=0){
            return;
        }
        if (second > 0 && canSyncProgress) {
            // The static lastPlaySecond lets each second pass once, however often positions are
            // reported.
            if (second != lastPlaySecond) {
                lastPlaySecond = second;
            } else {
                return;
            }
            playSecond = second;
            syncDanmuBlock(second);

            // Only when no load is pending and past the first block: blackNum = floor(playSecond /
            // blockLength); e.g. blockLength 30: second 75 gives block 2, second 30 is not past 30
            // and is skipped. An unseen block is requested at once.
            if (!needLoadBlock && playSecond > 0 && blockLength > 0 && playSecond > blockLength) {
                blackNum = (int) Math.floor((double) playSecond / blockLength);
                needLoadBlock = !shownBlocks.containsKey(blackNum);
                if (needLoadBlock) {
                    loadShenquBarrage();
                }
            }
        }
    }
    /**
     * Rounds up so a partial last block counts, e.g. 95000/30000 gives 4. When the duration does
     * not exceed blackTime the old value stays (0 at first), so onQueryShenquBarrage stops after
     * block 0.
     */
    public void computeBlackMax(int blackTime) {
        if (videoDuration > 0 && blackTime > 0 && videoDuration > blackTime) {
            blackMaxNum = (int) Math.ceil((double) videoDuration / blackTime);
        }
    }
    @Override
    public void setLiked(boolean like) {
        // Turns the barrage on or off; startDanmu or stopDanmu follows when the view exists.
        this.isDanmuShown = like;
        if(danmakuView!=null){
            if(isDanmuShown){
                danmakuView.startDanmu();
            } else {
                danmakuView.stopDanmu();
            }
        }
    }
    @Override
    public void setFollowed(boolean follow) {
        // Disallowed while shown leaves the view running but stops stored entries; queued user
        // text still appears.
        this.isBarrageAllowed = follow;
        if(danmakuView!=null) {
            if (isBarrageAllowed && isDanmuShown) {
                danmakuView.startDanmu();
            } else if (!isDanmuShown) {
                danmakuView.stopDanmu();
            }
        }
    }
    @Override
    public void setShareCount(int screenMode) {
        // Stored first so onViewCreated can apply it when the view does not exist yet. A running
        // view is stopped and input closed before the relayout, then restarted via pendingResume.
        // Mode 1 is default portrait, 2 landscape, 3 full vertical; other values leave the view
        // stopped.
        this.screenMode = screenMode;
        if(danmakuView!=null){
            if(danmakuView.isDanmuStarted()){
                danmakuView.stopDanmu();
                pendingResume = true;
            }
            inputController.setInputState(InputModeController.GAME);
            switch (screenMode){
                case 1:
                    danmakuView.setLines(3);
                    screenWidth = getResources().getDisplayMetrics().widthPixels;
                    danmakuView.setScreenWidth(screenWidth);
                    isLandScape = false;
                    isFullVerticalScape = false;
                    resetDanmuLayoutInternal();
                    if(pendingResume){
                        pendingResume = false;
                        danmakuView.startDanmu();
                    }
                    break;
                case 2:
                    danmakuView.setLines(3);
                    screenWidth = getResources().getDisplayMetrics().widthPixels;
                    danmakuView.setScreenWidth(screenWidth);
                    resetDanmuLayout();
                    isLandScape = true;
                    isFullVerticalScape = false;
                    if(pendingResume){
                        pendingResume = false;
                        danmakuView.startDanmu();
                    }
                    break;
                case 3:
                    setFullVerticalMode();
                    if(pendingResume){
                        pendingResume = false;
                        danmakuView.startDanmu();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Lines must be set before resetDanmuLayout, whose height uses them: (line height + 8dp) × 4 +
     * top margin.
     */
    private void setFullVerticalMode() {
        danmakuView.setLines(4);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        danmakuView.setScreenWidth(screenWidth);
        isFullVerticalScape = true;
        isLandScape = false;
        resetDanmuLayout();
    }
    
    @Override
    public void setCommentCount(int keyboardHeight) {

    	// Lifts the barrage above a keyboard of the given height.
    	updateBottomMargin(false,keyboardHeight);
    }
    @Override
    public void resetPlayer() {
        // 1 only passes the positive check; the hide path ignores the height.
        updateBottomMargin(true,1);
        
    }
    
}
