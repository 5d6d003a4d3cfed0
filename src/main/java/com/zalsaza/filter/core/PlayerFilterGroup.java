/*
 * Sets up and tears down a two-filter chain for video playback: a main filter and an overlay
 * filter. The constructor creates both filters, and init prepares them against a shared context
 * and registers them with the dispatcher. init must run before processSample. processSample clears
 * per-frame fields on each sample and passes it to the main filter. releaseFilters destroys both
 * filters and the context, so processSample must not be called after it.
 */
package com.zalsaza.filter.core;

import android.content.Context;
import android.os.Looper;

import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

public class PlayerFilterGroup extends FilterGroup {

    private String logTag = "PlayerFilterGroup";
    private Context context;
    private BaseFilter mainFilter;
    private BaseFilter overlayFilter;

    public PlayerFilterGroup(Context context, int handle, Looper looper) {
        super(handle, looper);
        this.context = context;
        this.mainFilter = new MainFilter();
        this.overlayFilter = new OverlayFilter();
    }

    public void init(int outputW, int outputH, boolean isOESTexture) {
        OpenGlUtils.checkGlError("init start");
        // ofContext is passed to both filters below, so the superclass context setup has to come
        // first.
        super.initOFContext();
        this.outputWidth = outputW;
        this.outputHeight = outputH;

        if (mainFilter != null) {
            mainFilter.init(this.outputWidth, this.outputHeight, isOESTexture, ofContext);
        }
        if (overlayFilter != null) {
            // Only the main filter gets the caller's isOESTexture flag; the overlay is always
            // initialized as non-OES.
            overlayFilter.init(this.outputWidth, this.outputHeight, false, ofContext);
        }

        this.dispatcher.addFilter(1610612736, this.mainFilter);
        this.dispatcher.appendFilter(1073741824, this.overlayFilter);
        // The dispatcher changes are committed only after both filters are registered, main first
        // and overlay appended after it.
        this.dispatcher.commit();

        OpenGlUtils.checkGlError("init end");

        YYLog.info(logTag, "init outputWidth=" + outputW + " outputHeight=" + outputH);
    }

    @Override
    public void releaseFilters() {
        OpenGlUtils.checkGlError("destroy start");
        super.releaseFilters();

        // release all the filters' resources.
        context = null;

        if (mainFilter != null) {
            mainFilter.destroy();
            // Nulling each filter after destroy makes a second releaseFilters call skip the
            // destroy.
            mainFilter = null;
        }

        if (overlayFilter != null) {
            overlayFilter.destroy();
            overlayFilter = null;
        }

        // The shared context is destroyed last, after both filters that were initialized with it.
        destroyOFContext();

        OpenGlUtils.checkGlError("destroy end");

        YYLog.info(logTag, "destroy");
    }

    @Override
    protected void onFilterRemove(BaseFilter filter) {
        super.onFilterRemove(filter);

        if (filter != null) {
            OpenGlUtils.checkGlError("removeFilter end");
        }
    }

    @Override
    public boolean processSample(YYMediaSample sample, Object renderCtx) {
        // Clears per-frame state so nothing carries over from the previous pass: no RGBA bytes,
        // flip flag set, frame data marked unprepared.
        sample.mRgbaBytes = null;
        sample.mShouldUpsideDown = true;
        sample.mHasPrepareFrameData = false;
        mainFilter.processSample(sample, renderCtx);
        // Always reports success, whatever the main filter did.
        return true;
    }
}
