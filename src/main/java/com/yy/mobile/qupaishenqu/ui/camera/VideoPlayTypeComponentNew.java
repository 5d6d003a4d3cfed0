/*
 * Shows a bottom popup that lists the play types allowed by ShortVideoRecordCore's play style
 * config: guess word, basketball game and script. Choosing one reports it to a PlayTypeListener
 * and closes the popup. If the basketball game's directory is empty, a click asks the presenter to
 * fetch the resource first, and showResourceProgress finishes that choice when it succeeds. The
 * presenter calls back through showRemainingCount and showScriptPermission to update items. After
 * each change to the item list, updateLayoutManager switches between a fixed grid and a horizontal
 * scrolling list.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.basketball.IBasketballGameClient;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameResInfo;
import com.yy.mobile.qupaishenqu.core.basketball.bean.PlayStyleConfigInfo;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.ui.camera.base.ui.BasePopupPresenterComponent;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameHelper;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter.PlayTypeContract;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter.PlayTypePresenter;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.BasketballGameItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.GuessWordItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.JoyScriptItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.MultiTypeItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter.BaseMultiTypeAdapter;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter.MultiTypeAdapter;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget.SpaceItemDecoration;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.List;

public class VideoPlayTypeComponentNew extends BasePopupPresenterComponent<PlayTypePresenter> implements PlayTypeContract.View2 {
    /**
     * Static, so it is shared by every instance: once a basketball resource load has succeeded,
     * later successful loads no longer notify the listener.
     */
    static boolean joyBasketballPlayed = false;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private PlayTypeListener listener;
    /**
     * Only when true does initViews add the script item itself; otherwise it only records the slot
     * in scriptItemPosition.
     */
    private boolean hasScriptRecord = false;
    /**
     * Index in the adapter where the script item belongs, taken as the item count when config type
     * 3 is reached; -1 until then.
     */
    private int scriptItemPosition = -1;
    /**
     * Kept as one instance so updateLayoutManager can remove it before adding it and never stack
     * it twice.
     */
    private final SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(3);

    public void setListener(PlayTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.component_video_play_type;
    }

    @Override
    public void initFromBundle(Bundle bundle) {
        // The presenter is created here, before initViews and initListeners, which both depend on
        // it being set.
        presenter = new PlayTypePresenter();
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
        ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).startRecord();
        ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).clearSelection();
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler);
        adapter = new MultiTypeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The item list is built once from this config; a null config or an empty style list
        // leaves the list empty and the layout manager unset.
        PlayStyleConfigInfo playStyleConfig = ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).getPlayStyleConfig();
        if (playStyleConfig != null) {
            List<PlayStyleConfigInfo.StyleInfo> infos = playStyleConfig.getStyleInfos();
            if (infos.size() > 0) {
                for (PlayStyleConfigInfo.StyleInfo info : infos) {
                    // Config type 1 maps to guess word, type 2 to the basketball game and type 3
                    // to the script item, each only when its permission flag is set.
                    if (info.type == 1 && info.permission) {
                        GuessWordItem guessWord = new GuessWordItem("欢乐猜词", R.drawable.guess_word_selection_icon, -1);
                        adapter.addItem(new MultiTypeItem(1, guessWord));
                    } else if (info.type == 2 && info.permission) {
                        BasketballGameResInfo basketballGameResInfo = ((BasketballModel) (ICoreManagerBase.getCore(BasketballModel.class))).getGameResInfo();
                        // The basketball item also needs the game resource info to exist and its
                        // gameSwitch to be 1.
                        if (basketballGameResInfo != null && basketballGameResInfo.gameSwitch == 1) {
                            // The item carries the rest play count read when the popup is built.
                            BasketballGameItem basketballGameItem = new BasketballGameItem("欢乐篮球", R.drawable.basketball_selection_icon, 0, BasketballGameHelper.getCurrentRestPlayTimes());
                            adapter.addItem(new MultiTypeItem(3, basketballGameItem));
                        }
                    } else if (info.type == 3 && info.permission) {
                        // For example, with guess word and basketball already added, this stores
                        // 2, the index where the script item is later placed by
                        // showScriptPermission.
                        scriptItemPosition = adapter.getItems().size();
                        if (hasScriptRecord) {
                            JoyScriptItem joyScriptItem = new JoyScriptItem("欢乐飚戏", R.drawable.script_record_selection_icon, 0);
                            adapter.addItem(new MultiTypeItem(2, joyScriptItem));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Uses the final count to pick grid or list, so a popup with no items keeps the
                // layout manager unset.
                updateLayoutManager(adapter.getItemCount());
            }
        }
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                // The network check comes first, so no choice or download starts while offline.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getString(R.string.basketball_game_remind_network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                MultiTypeItem item = adapter.getItems().get(position);
                if (item.getItem() instanceof BasketballGameItem) {
                    String path = ((BasketballModel) (ICoreManagerBase.getCore(BasketballModel.class))).getGameDirectory();
                    // A non-empty game directory means the resource is ready; otherwise the item
                    // shows its loading state and the presenter starts fetching, with progress
                    // reported through showResourceProgress.
                    if (!StringUtils.isEmpty(path)) {
                        if (listener != null) {
                            // The statistics event is sent only when a listener is set, but the
                            // popup is dismissed either way.
                            listener.onPlayTypeSelected(VideoConstants.VideoPlayType.JOY_BASKETBALL_PLAY, -1);
                            ((IHiidoStatisticCore)ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil.getUid(),
                                    "53019", "0002");
                        }
                        dismissPopup();
                    } else {
                        //重新下载
                        adapter.updateLoadingState(view, -1, true);
                        presenter.initBasketballResource(view);
                    }
                    Logger.debug("VideoPlayTypeComponentNew", "[setOnItemClickListener] BasketballGameItem,postion:" + position + ",path=" + path);
                } else if (item.getItem() instanceof GuessWordItem) {
                    if (listener != null) {
                        // Only the guess word choice passes a real count, taken from the
                        // presenter; the other types pass -1.
                        listener.onPlayTypeSelected(VideoConstants.VideoPlayType.JOY_GUESS_WORD, presenter.remainingCount);
                    }
                    dismissPopup();
                    Logger.debug("VideoPlayTypeComponentNew", "[setOnItemClickListener] GuessWordItem,postion:" + position);
                } else if (item.getItem() instanceof JoyScriptItem) {
                    HiidoStatistic.reportPlayEvent("4", 4, 0, "0", 0);
                    ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).reloadScript();
                    if (listener != null) {
                        listener.onPlayTypeSelected(VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY, -1);
                    }
                    dismissPopup();
                    Logger.debug("VideoPlayTypeComponentNew", "[setOnItemClickListener] JoyScriptItem,postion:" + position);
                }
            }
        });
    }

    private void updateLayoutManager(int size) {
        // A size of zero leaves the current layout manager and padding as they are.
        if (size > 0) {
            // Up to three items share the width in a grid with one column per item and 20dp side
            // padding; for example two items give a two-column grid.
            if (size <= 3) {
                recyclerView.setPadding((int) DensityUtils2.dp2px(20, this.activity), 0, (int) DensityUtils2.dp2px(20, this.activity), 0);
                recyclerView.removeItemDecoration(spaceItemDecoration);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), size));
                Logger.debug("VideoPlayTypeComponentNew", "[updateLayoutManager] size=" + size + ",layoutManager=GridLayoutManager");
            } else {
                // More than three items scroll sideways in one row, with the spacing decoration
                // and 30-pixel side padding.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.removeItemDecoration(spaceItemDecoration);
                recyclerView.addItemDecoration(spaceItemDecoration);
                recyclerView.setPadding(30, 0, 30, 0);
                Logger.debug("VideoPlayTypeComponentNew", "[updateLayoutManager] size=" + size + ",layoutManager=LinearLayoutManager");
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the dialog closes it, which also runs onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(2131230725);
        //用于去掉对话框的白色边框
        dialog.getWindow().setBackgroundDrawableResource(2131427436);
        //去除FLAG_KEEP_SCREEN_ON
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The dialog spans the full width at 187dp tall and sits at the bottom of the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) DensityUtils2.dp2px(187, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void showRemainingCount(int count) {
        Logger.debug("VideoPlayTypeComponentNew", "[onGuessWordRemindCount] mUploadCount=" + count);
        // A new guess word count may change the item list, so the layout is recomputed from the
        // current size.
        adapter.updateGuessWordItem(count);
        updateLayoutManager(adapter.getItems().size());
    }

    @Override
    public void showScriptPermission(boolean isPass) {
        Logger.debug("VideoPlayTypeComponentNew", "[onJoyScriptPermisscion] isPass = " + isPass);
        try {
            // Without permission, the first script item found is removed and the layout is
            // recomputed for the smaller list.
            if (!isPass) {
                MultiTypeItem item = null;
                for (MultiTypeItem temp : adapter.getItems()) {
                    if (temp.getItem() instanceof JoyScriptItem) {
                        item = temp;
                        break;
                    }
                }
                if (item != null) {
                    adapter.getItems().remove(item);
                }
                adapter.notifyDataSetChanged();
                updateLayoutManager(adapter.getItems().size());
            } else {
                // With permission, the item at the stored slot is updated only if the current
                // config also allows script play.
                if (((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).getPlayStyleConfig().hasJoyScriptPermission()) {
                    adapter.updateJoyScriptItem(-1, scriptItemPosition);
                    updateLayoutManager(adapter.getItems().size());
                }
            }
        } catch (Exception e) {
            if (!Logger.isErrorEnabled()) {
                Logger.error("VideoPlayTypeComponentNew", "[onJoyScriptPermisscion] ex=" + e);
            }
        }
    }

    @Override
    public void showResourceProgress(View view,  long percent, boolean isSuccess) {
        Logger.debug("VideoPlayTypeComponentNew", "[onUpdateBasketballGameRes] currentProgress:" + percent);
        // The item keeps its loading state while the load has not succeeded.
        adapter.updateLoadingState(view, percent, !isSuccess);
        if (isSuccess) {
            // The listener is notified only for the first successful load in the process, and the
            // flag is then set for every instance.
            if (listener != null && !joyBasketballPlayed) {
                listener.onPlayTypeSelected(VideoConstants.VideoPlayType.JOY_BASKETBALL_PLAY, -1);
            }
            joyBasketballPlayed = true;
            // Each success closes the popup, even when the listener was not notified.
            dismissPopup();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells every registered IBasketballGameClient that the play type popup is no longer
        // shown, whatever closed it.
        ICoreManagerBase.invokeClient(IBasketballGameClient.class, "onPlayTypeShow", false);
    }

    /**
     * Receives the chosen play type and a remaining count, which is -1 for the basketball and
     * script choices.
     */
    public interface PlayTypeListener {
        void onPlayTypeSelected(VideoConstants.VideoPlayType type, int remainCount);
    }

}
