/*
 * Shows a popup listing downloaded music, with an edit mode for selecting and deleting entries.
 * The list comes from the music core in onCreate and is handed to MusicStoreCacheAdapter in
 * initViews. The adapter reports selection changes back through onSelectionChanged, which keeps
 * the delete button and the select-all label in step. Back presses, from the dialog or the title
 * bar, first leave edit mode and close the popup only when not editing. refreshMuiscInfoState, a
 * music core event, switches to the empty view once the adapter holds no items.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.widget.MelonTitleBar;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.List;

/**
 * 音乐缓存界面
 */
public class MusicStoreCacheFragment extends BasePopupComponent implements IMusicStoreClient.MusicStateListener {
    protected View controlView;
    protected MusicStoreCacheAdapter adapter;
    protected ListView listView;
    protected boolean isLandscape;
    protected View rootView;
    protected List<MusicStoreInfoData> dataList;
    private MelonTitleBar titleBar;
    protected View bottomLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = ICoreManagerBase.getCore(IMusicStoreCore.class).getDownloadedMusicList();
        // Portrait uses the full dialog style and landscape the plain one.
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            setStyle(STYLE_NO_TITLE, R.style.music_fragment_dialog);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.music_fragment_dialog_full);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // A visible control bar marks edit mode, so back leaves edit mode first and
                // dismisses only on a later press.
                if (controlView.isShown()) {
                    exitEditMode();
                } else {
                    dismiss();
                }
            }
        };
    }

    public static MusicStoreCacheFragment newInstance() {
        return new MusicStoreCacheFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musiccache, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // adapter is created in initViews, which onCreateView calls, so it exists here. An empty
        // list hides the bottom line and shows the no-data view.
        if (adapter.getCount() == 0) {
            bottomLine.setVisibility(View.GONE);
            showNoData();
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    protected void initViews() {
        bottomLine = rootView.findViewById(R.id.line_base);
        titleBar = (MelonTitleBar) rootView.findViewById(R.id.mtb_title_bar);
        titleBar.setTitle("历史缓存");
        titleBar.setLeftIcon(R.drawable.btn_option_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (controlView.isShown()) {
                    exitEditMode();
                } else {
                    closePopup();
                }
            }
        });
        titleBar.setRightIcon1(R.drawable.bg_musicstore_delete, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setEditMode(true);
            }
        });

        // The delete icon is hidden when nothing is cached, so edit mode can't be entered on an
        // empty list.
        titleBar.getIv_right1().setVisibility(dataList.isEmpty() ? View.GONE : View
                .VISIBLE);

        rootView.findViewById(R.id.allSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView)v;
                // The button's own label is the select-all state. Labels rewritten in
                // onSelectionChanged therefore change which branch runs on the next tap.
                if (textView.getText().equals("全选")) {
                    adapter.allSelected = true;
                    ((TextView)rootView.findViewById(R.id.allSelect)).setText("取消全选");
                    ((TextView)rootView.findViewById(R.id.delete)).setTextColor(getResources().getColor(R.color.video_title_bar_textcolor));
                    rootView.findViewById(R.id.delete).setEnabled(true);
                } else if (textView.getText().equals("取消全选")) {
                    adapter.allSelected = false;
                    ((TextView)rootView.findViewById(R.id.allSelect)).setText("全选");
                    ((TextView)rootView.findViewById(R.id.delete)).setTextColor(getResources().getColor(R.color.music_store_tab_normal));
                    rootView.findViewById(R.id.delete).setEnabled(false);
                }
                // If the label matches neither string, the flag is left as it was and that value
                // is applied again.
                adapter.setAllSelected(adapter.allSelected);
            }
        });
        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deleteSelected();
            }
        });
        controlView = rootView.findViewById(R.id.controlView);

        listView = (ListView) rootView.findViewById(R.id.cache_muisc_list);
        // Passes this fragment, which implements IMusicStoreClient.MusicStateListener, to the
        // adapter. The delete button then starts disabled until something is selected.
        adapter = new MusicStoreCacheAdapter(getActivity(), this);
        adapter.setData(dataList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        disableDeleteButton();
    }

    /**
     * The control bar's visibility, which both back handlers test, is the edit-mode flag; the
     * adapter is told the same state.
     */
    protected void setEditMode(Boolean editMode) {
        controlView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(editMode);
    }

    /**
     * Clears the selection as well as hiding the controls, so entering edit mode again starts with
     * nothing selected and delete disabled.
     */
    protected void exitEditMode() {
        setEditMode(false);
        adapter.setAllSelected(false);
        disableDeleteButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.setAllSelected(false);
    }

    @Override
    public void onSelectionChanged(boolean anySelected, boolean allSelected) {
        // When some but not all items are selected, the select-all label is left unchanged. When
        // none are selected, delete is disabled and the label resets to select-all.
        if (anySelected) {
            ((TextView)rootView.findViewById(R.id.delete)).setTextColor(getResources().getColor(R.color.video_title_bar_textcolor));
            rootView.findViewById(R.id.delete).setEnabled(true);
            if (allSelected) {
                adapter.allSelected = false;
                ((TextView)rootView.findViewById(R.id.allSelect)).setText("取消全选");
            }
        } else {
            adapter.allSelected = true;
            ((TextView)rootView.findViewById(R.id.allSelect)).setText("全选");
            ((TextView)rootView.findViewById(R.id.delete)).setTextColor(getResources().getColor(R.color.music_store_tab_normal));
            rootView.findViewById(R.id.delete).setEnabled(false);
        }
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void refreshMuiscInfoState(boolean needRelease) {
        // The null check covers the event arriving before initViews has created the adapter. With
        // a non-empty list, only the delete icon is restored.
        if (adapter != null && adapter.getCount() == 0) {
            bottomLine.setVisibility(View.GONE);
            controlView.setVisibility(View.GONE);
            titleBar.getIv_right1().setVisibility(View.GONE);
            showNoData();
        } else {
            titleBar.getIv_right1().setVisibility(View.VISIBLE);
        }
    }

    public void disableDeleteButton() {
        ((TextView)rootView.findViewById(R.id.delete)).setTextColor(getResources().getColor(R.color.music_store_tab_normal));
        rootView.findViewById(R.id.delete).setEnabled(false);
    }
}
