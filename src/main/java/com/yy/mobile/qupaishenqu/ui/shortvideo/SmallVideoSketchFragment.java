/*
 * Lists the user's saved short-video drafts in a staggered grid and lets the user select and
 * delete them. Each onResume reloads the drafts from SketchCore and wraps every SketchInfo in a
 * SketchData with a cover path and its earlier selection state. It hands that list to
 * SketchSelectAdapter, newest first. Edit commands arrive through the FavorVideoEditor methods,
 * which act only for the tag "tag_my_sketch_video", or as IShenquClient core events. Results go
 * back through the FavorEditListener given to setEditListener. Many methods check the shared
 * adapter and listener for null before using them.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.SketchData;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavorEditListener;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavorVideoEditor;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：我的小视频fragment，用于管理该用户的所有的草稿箱。
 */
public class SmallVideoSketchFragment extends ShenquPagerFragment implements FavorVideoEditor {

    private View rootView;
    private SimpleTitleBar titleBar;
    private PullToRefreshStaggeredGridView listView;
    private SketchSelectAdapter adapter;
    private View emptyView;
    /**
     * Receives edit-mode, select-all and selected-count changes. It stays null until
     * setEditListener is called, and each use checks for null.
     */
    private FavorEditListener tagBar;

    private String titleText;
    {
        // Set in an instance initializer, so the title is ready before initViews reads it.
        titleText = "草稿箱";
    }

    /**
     * 功能：创建一个SmallVideoSketchFragment实例。
     * @return SmallVideoSketchFragment实例.
     */
    public static SmallVideoSketchFragment newInstance() {
        return new SmallVideoSketchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied here.
        rootView = View.inflate(getContext(), R.layout.fragment_sketch_small_video, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so drafts added or removed elsewhere show up when the page
        // returns.
        loadSketches();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("SmallVideoSketchFragment",
                    "setUserVisibleHint() -> isVisibleToUser: " + isVisibleToUser);
        }

        // Acts only once views exist and the page becomes visible. It reports true to
        // onSelectAllChanged when the adapter holds items and false when it is empty.
        if (rootView != null && isVisibleToUser && adapter != null) {
            if (adapter.getDataSize() > 0) {
                if (tagBar != null) {
                    tagBar.onSelectAllChanged("tag_my_sketch_video", true);
                }
            } else {
                if (tagBar != null) {
                    tagBar.onSelectAllChanged("tag_my_sketch_video", false);
                }
            }
        }
    }

    private void initViews(View contentView) {
        titleBar = (SimpleTitleBar) contentView.findViewById(R.id.title_bar);
        titleBar.setRightLayout(R.layout.layout_me_video_right_text);
        titleBar.setTitlte(titleText);
        titleBar.setLeftImageBtn(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkActivityValid() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        ViewStub noDataStub = (ViewStub) contentView.findViewById(R.id.vs_none_data);
        if (HostStateChecker.isHostState35()) {
            noDataStub.setLayoutResource(R.layout.view_me_shenqu_none_data_werewolf);
        } else {
            noDataStub.setLayoutResource(R.layout.view_me_shenqu_none_data);
        }
        // The stub is inflated right away and kept hidden; bindSketches and refreshAfterDelete
        // show it when the list is empty.
        emptyView = noDataStub.inflate();
        emptyView.setVisibility(View.GONE);

        listView = (PullToRefreshStaggeredGridView) contentView.findViewById(R.id.shenqutypeList);
        // Pull gestures are turned off; data comes only from loadSketches.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new SketchSelectAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * The statistic is sent on every call, even when nothing is selected. Selected ids are deleted
     * through SketchCore first, then removed from the adapter, and the listener is told edit mode
     * ended. Example: with 3 drafts all selected, the data size drops to 0 and select-all is
     * reported as false.
     */
    private void deleteSelectedSketches() {
        if (adapter != null) {
            IHiidoStatisticCore mHiidoCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
            mHiidoCore.sendEventStatistic(LoginUtil.getUid(), "53012", "0005");

            List<String> videoIds = adapter.getSelectedIds();
            if (videoIds.size() > 0) {
                SketchCore sketchCore = ICoreManagerBase.getCore(SketchCore.class);
                sketchCore.deleteVideosToSketch(videoIds);

                if (adapter != null) {
                    adapter.removeSelectedItems();
                    refreshAfterDelete();

                    if (tagBar != null) {
                        tagBar.onEditModeChanged("tag_my_sketch_video", false);
                        if (adapter.getDataSize() == 0) {
                            tagBar.onSelectAllChanged("tag_my_sketch_video", false);
                        }
                    }
                } else {
                    toast("成功刪除草稿箱");
                }
            } else {
                // With an empty selection, nothing is deleted; stale marks are cleared and the
                // grid is redrawn.
                toast("请选择要删除草稿箱");
                if (adapter != null) {
                    adapter.clearSelectedIds();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Both branches keep select mode on; only selecting all sends a statistic. The notifyClients
     * broadcast reaches this class's own updateSelectedNumber handler, which reports the new
     * count.
     */
    private void onSelectAllToggled(boolean isAllSelected) {
        if (isAllSelected) {
            if (adapter != null) {
                adapter.setSelectMode(true);
                adapter.selectAll();
                adapter.notifyDataSetChanged();
                ICoreManagerBase.notifyClients(IShenquClient.class, "updateSelectedNumber");

                IHiidoStatisticCore mHiidoCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                mHiidoCore.sendEventStatistic(LoginUtil.getUid(), "53012", "0004");
            }
        } else {
            if (adapter != null) {
                adapter.setSelectMode(true);
                adapter.deselectAll();
                adapter.notifyDataSetChanged();
                ICoreManagerBase.notifyClients(IShenquClient.class, "updateSelectedNumber");
            }
        }
    }

    /**
     * Stays in select mode with nothing selected after a delete. If the list is now empty, it
     * shows the empty view, leaves select mode and disables select-all.
     */
    private void refreshAfterDelete() {
        if (adapter != null) {
            adapter.setSelectMode(true);
            adapter.clearSelectedIds();
            adapter.refreshData();
            ICoreManagerBase.notifyClients(IShenquClient.class, "updateSelectedNumber");

            if (adapter.getDataSize() == 0) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.setSelectMode(false);

                if (tagBar != null) {
                    tagBar.onSelectAllChanged("tag_my_sketch_video", false);
                }
            }
        }
    }

    /**
     * Core-event entry into edit mode. Unlike enterEditMode, it also tells the listener that edit
     * mode started.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void changeToEdit() {
        if (adapter != null) {
            adapter.setSelectMode(true);
            adapter.notifyDataSetChanged();
        }

        if (tagBar != null) {
            tagBar.onEditModeChanged("tag_my_sketch_video", true);
        }
    }

    /**
     * Clears all marks as well as leaving select mode, so re-entering edit mode starts with
     * nothing selected.
     */
    public void exitSketchEditMode() {
        if (adapter != null) {
            adapter.setSelectMode(false);
            adapter.clearSelectedIds();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadSketches() {
        SketchCore sketchCore = ICoreManagerBase.getCore(SketchCore.class);
        // A null list leaves the current grid contents untouched.
        List<SketchInfo> sketchs = sketchCore.getSketchList();
        if (sketchs != null) {
            bindSketches(sketchs);
        }
    }

    private void bindSketches(List<SketchInfo> sketchs) {
        if (adapter != null) {
            LinkedList<SketchData> sketchDataList = new LinkedList<>();
            SketchData sketchData;

            for (SketchInfo ele : sketchs) {
                sketchData = new SketchData();
                // Carries an earlier selection over by video id, so a reload on resume keeps the
                // user's picks.
                sketchData.hasSketch = adapter != null && adapter.isSelected(ele.mVideoId);
                sketchData.sketchInfo = ele;
                sketchData.sketchText = findCoverPath(ele.mCoverPath);
                // addFirst reverses the core's order. For example, [A, B, C] is shown as C, B, A.
                sketchDataList.addFirst(sketchData);
            }

            adapter.setData(sketchDataList);
            if (adapter.getDataSize() > 0) {
                emptyView.setVisibility(View.GONE);

                if (tagBar != null) {
                    tagBar.onSelectAllChanged("tag_my_sketch_video", true);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);

                if (tagBar != null) {
                    tagBar.onSelectAllChanged("tag_my_sketch_video", false);
                }
            }
        }
    }

    /**
     * Returns "" unless coverPath is a directory with at least one file path. It prefers the first
     * path containing "tiny_cover_" and otherwise falls back to the first path. Example:
     * [dir/cover.jpg, dir/tiny_cover_1.jpg] returns the second path; [dir/cover.jpg] returns the
     * first.
     */
    private String findCoverPath(String coverPath) {
        String resultPath = "";
        File file = new File(coverPath);
        if (file.isDirectory()) {
            List<String> paths = ShenquCommonUtils.getFilePaths(coverPath, true);
            if (paths != null && paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    resultPath = paths.get(i);
                    if (!StringUtils.isNullOrEmpty(resultPath) && resultPath.contains("tiny_cover_")) {
                        return resultPath;
                    }
                }

                resultPath = paths.get(0);
            }
        }

        return resultPath;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void updateSelectedNumber() {
        // The flag tells the listener whether every item is selected. For example, 2 selected of 5
        // gives false, and 5 of 5 gives true.
        int selectedCount = adapter.getSelectedIds().size();
        if (tagBar != null) {
            tagBar.onSelectedCountChanged("tag_my_sketch_video", selectedCount,
                    selectedCount == adapter.getCount());
        }
    }

    /**
     * Turns on select mode without notifying the listener, because the listener is the caller
     * here.
     */
    @Override
    public void enterEditMode(String tag) {
        if (isSketchTag(tag)) {
            if (adapter != null) {
                adapter.setSelectMode(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void exitEditMode(String tag) {
        if (isSketchTag(tag)) {
            exitSketchEditMode();
        }
    }

    @Override
    public void selectAll(String tag, boolean isSelectAll) {
        if (isSketchTag(tag)) {
            onSelectAllToggled(isSelectAll);
        }
    }

    @Override
    public void deleteSelected(String tag) {
        if (isSketchTag(tag)) {
            deleteSelectedSketches();
        }
    }

    private boolean isSketchTag(String tag) {
        // Safe for a null or empty tag, which counts as not matching.
        return !StringUtils.isNullOrEmpty(tag) && tag.equals("tag_my_sketch_video");
    }

    @Override
    public void setEditListener(FavorEditListener listener) {
        tagBar = listener;
    }

    @Override
    public void onTagEvent(String event, String tag) {
        // The event value is ignored. When this page's list is empty, select-all is reported as
        // false.
        if (tag.equals("tag_my_sketch_video") && adapter != null
                && adapter.getDataSize() == 0 && tagBar != null) {
            tagBar.onSelectAllChanged("tag_my_sketch_video", false);
        }
    }
}
