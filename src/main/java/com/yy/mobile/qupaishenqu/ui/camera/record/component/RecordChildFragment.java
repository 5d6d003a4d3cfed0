/*
 * Adds a weak link to the RecordComponentManager that registered this component, so sibling
 * components can be looked up by type. Also gives access to the video info and workflow callback
 * of a hosting CameraWorkFlowActivity.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import com.yy.mobile.qupaishenqu.ui.camera.CameraWorkFlowActivity;
import com.yy.mobile.qupaishenqu.ui.camera.FlowAction;
import com.yy.mobile.qupaishenqu.ui.camera.record.a.RecordComponent;
import com.garvato.core.camera.VideoInfo;

import java.lang.ref.WeakReference;

/**
 * desc   : 拍摄工作流中的组件
 */

public abstract class RecordChildFragment extends RecordBaseFragment {
    /**
     * Held weakly so the component does not keep its manager alive. Lookups return null before
     * RecordComponentManager.addLifecycle calls setManager, or once the manager has been
     * collected.
     */
    private WeakReference<RecordComponentManager> managerRef;

    public void setManager(RecordComponentManager manager) {
        managerRef = new WeakReference<>(manager);
    }

    public <T extends RecordComponent> T getRecordComponent(Class<T> componentClass) {
        // Delegates to findRecordComponent, which also matches subtypes; getLifecycleComponent
        // below uses findLifecycle, which requires the exact class.
        return managerRef != null && managerRef.get() != null
                ? managerRef.get().findRecordComponent(componentClass)
                : null;
    }

    public <T extends GuessWordLifecycle> T getLifecycleComponent(Class<T> componentClass) {
        return managerRef != null && managerRef.get() != null
                ? managerRef.get().findLifecycle(componentClass)
                : null;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    public VideoInfo getVideoInfo() {
        if (getContext() instanceof CameraWorkFlowActivity) {
            return ((CameraWorkFlowActivity) getContext()).getVideoInfo();
        }
        return null;
    }

    public void setRecordSession(FlowAction session) {
        // Does nothing when the context is not a CameraWorkFlowActivity, for example before
        // onAttach.
        if (getContext() instanceof CameraWorkFlowActivity) {
            ((CameraWorkFlowActivity) getContext()).setWorkFlowCallback(session);
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }
}
