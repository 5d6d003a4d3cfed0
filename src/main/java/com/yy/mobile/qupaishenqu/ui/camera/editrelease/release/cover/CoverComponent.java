/*
 * A bottom popup lets the user scroll a snapping horizontal list of cover images and confirm one.
 * The host fills imagePaths with setImageList and sets a CoverSelectListener. The list's
 * center-item callback records currentPosition and reports onCoverChanged for every centering
 * after the first. Both select buttons report onCoverSelected for that position and then dismiss.
 * Camera clients get onCoverShow true on creation and false on dismiss. The adapter keeps its own
 * copy of the paths, refreshed from imagePaths only in onResume.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.cover;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.CoverSelectListener;
import com.yy.mobile.qupaishenqu.ui.widget.snaprecycler.SnapRecyclerView;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;

import java.util.ArrayList;
import java.util.List;

public class CoverComponent extends PopupComponent {

    public List<String> imagePaths = new ArrayList<String>();

    private SnapRecyclerView snapRecyclerView;
    private View rootView;
    private CoverListAdapter adapter;

    /**
     * Index of the centered item. It starts at 0, so confirming before any centering picks the
     * first path.
     */
    private int currentPosition;
    /**
     * Cleared by the first centering callback, which comes from the initial layout rather than the
     * user.
     */
    private boolean firstSelection = true;
    /**
     * Changed only by a confirmed pick, unlike currentPosition.
     */
    public int selectedIndex;

    public CoverSelectListener coverListener;

    public static CoverComponent newInstance() {
        return new CoverComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        ICoreManagerBase.notifyClients(ICameraClient.class, "onCoverShow", new Object[]{true});
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a second onCreateView returns the same views and listeners
        // instead of building new ones.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_cover_layout, container, false);
            snapRecyclerView = (SnapRecyclerView) rootView.findViewById(R.id.rv_snapshots);
            rootView.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });
            rootView.findViewById(R.id.select_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });
            rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            initSnapRecyclerView();
        }
        return rootView;
    }

    private void initSnapRecyclerView() {
        Logger.info("CoverComponent", "initSnapRecyclerView");
        snapRecyclerView.setNeedCenterForce(true);
        snapRecyclerView.setNeedLoop(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        snapRecyclerView.setLayoutManager(layoutManager);
        snapRecyclerView.setOnCenterItemSelectedListener(new SnapRecyclerView.CenterItemSelectedListener() {
            @Override
            public void onCenterItemSelected(@Nullable View view) {
                final int curPos;
                // A missing view or a non-Integer tag falls back to index 0. The adapter sets the
                // tag to the bound position.
                if (view == null) {
                    Logger.warn("CoverComponent", "onCenterItemSelectedListener, centerItemView is null, set mCurrentPosition to 0 as fall back");
                    curPos = 0;
                } else {
                    Object tag = view.getTag();
                    Logger.info("CoverComponent", "centerView tag: " + tag);
                    if (tag instanceof Integer) {
                        curPos = (int) view.getTag();
                    } else {
                        curPos = 0;
                        Logger.warn("CoverComponent", "centerView's tag is not integer");
                    }
                }

                // The size check stops a stale tag from indexing past a list that setImageList has
                // shrunk.
                if (coverListener != null && imagePaths != null && curPos < imagePaths.size()) {
                    String imagePath = imagePaths.get(curPos);

                    // currentPosition is stored even on the skipped first callback, so the initial
                    // centered item can be confirmed without scrolling.
                    currentPosition = curPos;
                    // the first centering happens on initial layout, not by the user
                    if (firstSelection) {
                        firstSelection = false;
                        return;
                    }
                    coverListener.onCoverChanged(imagePath);
                }
            }
        });
        adapter = new CoverListAdapter();
        snapRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        snapRecyclerView.scrollToInitialPosition();
    }

    /**
     * Only re-binds the adapter's existing copy; changes to imagePaths reach it through updateData
     * in onResume.
     */
    public void notifyAdapterChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void confirmSelection() {
        // When currentPosition is out of range, nothing is reported, but the popup still
        // dismisses.
        if (coverListener != null && imagePaths != null && currentPosition < imagePaths.size()) {
            coverListener.onCoverSelected(imagePaths.get(currentPosition));
            selectedIndex = currentPosition;
        }
        dismiss();
    }

    public void selectFirstCover() {
        // Expects imagePaths to be non-empty, because it reads index 0 without a size check.
        if (coverListener != null && imagePaths != null) {
            coverListener.onCoverSelected(imagePaths.get(0));
        }
    }

    public void setCoverListener(CoverSelectListener coverListener) {
        this.coverListener = coverListener;
    }

    /**
     * Copies the paths instead of keeping the caller's list; null leaves the list empty.
     */
    public void setImageList(List<String> paths) {
        Logger.info("CoverComponent", "setImageList, path size: " + CollectionUtils.size(paths));
        imagePaths.clear();
        if (paths != null) imagePaths.addAll(paths);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null){
            adapter.updateData(imagePaths);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is a full-width 160dp strip pinned to the bottom, with no dimming behind it,
        // and a touch outside cancels it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setWindowAnimations(R.style.popupDialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color._99_000000_alpha60);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) DensityUtils2.dpToPx(160.0F, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the onCoverShow true sent in onCreate, so listeners see the popup closing
        // however it was dismissed.
        ICoreManagerBase.notifyClients(ICameraClient.class, "onCoverShow", new Object[]{false});
    }
}
