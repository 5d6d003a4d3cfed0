/*
 * Runs each recorded video frame through a filter chain and feeds face-detection results to the
 * filters that need them. The constructor creates recordFilter; init sets the output size and OF
 * context, starts the accelerometer and registers recordFilter with the dispatcher; setFilters
 * installs the input and output filters. For each frame, processSample fetches a face result when
 * needed, reports face state to the callback, writes frame data into face-dependent filter
 * parameters, resizes the filters if the encode size changed, renders through recordFilter, then
 * hands the result back to the face manager. Adding or removing filters recomputes needCheckFace,
 * and releaseFilters tears everything down.
 */
package com.zalsaza.filter.core;

import android.content.Context;
import android.os.Looper;

import com.elbedex.ElbeDex;
import com.zalsaza.facedetection.FaceDetectManager;
import com.zalsaza.filter.config.FilterConfig;
import com.zalsaza.filter.config.FilterStore;
import com.zalsaza.filter.param.BasketBallGameParameter;
import com.zalsaza.filter.param.EffectFilterParameter;
import com.zalsaza.filter.param.FilterParameter;
import com.zalsaza.filter.param.ThinFaceFilterParameter;
import com.zalsaza.mediafilter.MediaFilter;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordFilterGroup extends com.zalsaza.filter.core.FilterGroup {
    private final String logTag = "RecordFilterGroup";

    /**
     * Created in the constructor, initialized in init with the output size and ofContext, and
     * destroyed and nulled in releaseFilters; every accepted frame is rendered through its
     * processSample.
     */
    private com.zalsaza.filter.core.BaseFilter recordFilter;
    private MediaFilter inputFilter;
    private MediaFilter outputFilter;

    private Context context;
    private boolean initialized;

    private com.zalsaza.facedetection.Accelerometer accelerometer;
    private com.zalsaza.facedetection.FaceDetectCallback faceDetectCallback;
    /**
     * Counts consecutive frames without a face, but only while a type 8 filter is present and
     * detection is enabled; a found face or disabled detection resets it to 0.
     */
    private long noFaceCount;

    /**
     * Recomputed by updateFaceDetection after every filter add and non-null remove; it decides
     * whether processSample fetches face results and whether applyFaceData does anything.
     */
    private boolean needCheckFace = false;

    /**
     * The group starts uninitialized, so processSample returns false until init succeeds.
     */
    public RecordFilterGroup(int minId, Looper callerLooper) {
        super(minId, callerLooper);
        faceDetectCallback = null;
        noFaceCount = 0;

        initialized = false;

        recordFilter = new com.zalsaza.filter.core.MainFilter();
    }

    public void init(Context context, int width, int height) {
        // Invalid input only logs and returns, leaving initialized false; for example width 0
        // makes every later frame return false.
        if (context == null || width <= 0 || height <= 0) {
            com.zalsaza.utils.YYLog.info(logTag, "init context=" + context + " outputWidth=" + width + " outputHeight=" + height);
            return;
        }
        com.zalsaza.utils.OpenGlUtils.checkGlError("init start");

        // The OF context is created before recordFilter.init because that call receives ofContext.
        super.initOFContext();
        this.context = context;
        this.outputWidth = width;
        this.outputHeight = height;

        if (recordFilter != null) {
            recordFilter.init(this.outputWidth, this.outputHeight, true, ofContext);
        }

        // Started here and stopped in releaseFilters.
        accelerometer = new com.zalsaza.facedetection.Accelerometer(this.context.getApplicationContext());
        accelerometer.start();

        com.zalsaza.facedetection.FaceDetectManager.getInstance(context);

        // recordFilter is stored under a fixed key, then notifyFiltersChanged pushes the store's
        // list to the dispatcher; initialized is set last, so frames are accepted only after all
        // of this.
        dispatcher.addFilter(1610612736, recordFilter);
        notifyFiltersChanged();
        initialized = true;

        com.zalsaza.utils.OpenGlUtils.checkGlError("init end");
        com.zalsaza.utils.YYLog.info(logTag, "init outputWidth=" + width + " outputHeight=" + height);
    }

    @Override
    public void releaseFilters() {
        // Makes a second release, or a release before init, a no-op.
        if (!initialized) {
            return;
        }
        com.zalsaza.utils.OpenGlUtils.checkGlError("destroy start");

        // Filters are destroyed before destroyOFContext, since recordFilter was initialized with
        // that context.
        super.releaseFilters();
        if (recordFilter != null) {
            recordFilter.destroy();
            recordFilter = null;
        }

        accelerometer.stop();

        // Clearing context keeps the face manager from being released twice.
        if (context != null) {
            com.zalsaza.facedetection.FaceDetectManager.getInstance(context).release();
            context = null;
        }

        destroyOFContext();
        initialized = false;

        com.zalsaza.utils.OpenGlUtils.checkGlError("destroy end");
        com.zalsaza.utils.YYLog.info(logTag, "destroy");
    }

    @Override
    protected void onFilterAdd(BaseFilter filter) {
        super.onFilterAdd(filter);

        // Any addition may introduce a face-dependent filter, so needCheckFace is recomputed.
        updateFaceDetection();
    }

    @Override
    protected void onFilterRemove(BaseFilter filter) {
        super.onFilterRemove(filter);

        // A null removal changes nothing, so the recompute is skipped.
        if (filter != null) {
            updateFaceDetection();
        }
    }

    /**
     * Places the input and output filters under two fixed dispatcher keys and refreshes; returns
     * the group itself as the MediaFilter.
     */
    public MediaFilter setFilters(MediaFilter inputFilter, MediaFilter outputFilter) {
        this.inputFilter = inputFilter;
        this.outputFilter = outputFilter;

        dispatcher.setFilter(536870912, this.inputFilter);
        dispatcher.setFilter(1073741824, this.outputFilter);
        dispatcher.refresh(null);

        return this;
    }

    @Override
    public void notifyFiltersChanged() {
        // Replaces the dispatcher's list with all filters stored under groupKey.
        FilterStore.FilterResult filterResult = filterMap.getFilterInfo(groupKey);
        dispatcher.setFilterList(filterResult.values);
    }

    private void updateFaceDetection() {
        // Reset first so the flag ends true only if at least one of the three lists is non-empty;
        // for example, a lone type 12 filter makes it true.
        needCheckFace = false;

        // filters of types 6, 8 and 12 need face data
        FilterStore.FilterResult thinFilterResult = filterMap.getFilterList(6, groupKey);
        FilterStore.FilterResult effectFilterResult = filterMap.getFilterList(8, groupKey);
        FilterStore.FilterResult gameFilterResult = filterMap.getFilterList(12, groupKey);

        if (thinFilterResult.valueList != null && !thinFilterResult.valueList.isEmpty() ||
                effectFilterResult.valueList != null && !effectFilterResult.valueList.isEmpty() ||
                gameFilterResult.valueList != null && !gameFilterResult.valueList.isEmpty()) {
            needCheckFace = true;
        }

        com.zalsaza.utils.YYLog.info(this, "[Preprocess] updateCheckFaceState needCheckFace " + needCheckFace);
        com.zalsaza.facedetection.FaceDetectManager.getInstance(context).setNeedCheckFace(needCheckFace);
    }

    /**
     * The new size is stored before resizing, so the next frame's comparison in processSample
     * matches; a 720x1280 frame against a 540x960 output resizes every filter once, and later
     * frames of that size skip this.
     */
    private void updateFilterResource(int newWidth, int newHeight) {
        com.zalsaza.utils.YYLog.info(logTag, "updateFilterResource newWidth=" + newWidth + " newHeight="
                + newHeight + " mOutputWidth" + outputWidth + " mOutputHeight" + outputHeight);
        outputWidth = newWidth;
        outputHeight = newHeight;
        
        FilterStore.FilterResult filterResult = filterMap.getFilterInfo(groupKey);
        for (int i = 0; filterResult.values != null && i < filterResult.values.size(); ++i) {
            BaseFilter filter = (BaseFilter) filterResult.values.get(i);
            filter.updateSize(outputWidth, outputHeight);
        }
    }

    /**
     * For every filter of types 6, 8 and 12, writes frameData into each parameter of its config
     * and reapplies it through updateFilterConfig with the config's minId. Each type's parameters
     * must be the matching class, or the cast throws.
     */
    private void applyFaceData(ElbeDex.OF_FrameData frameData) {
        if (needCheckFace) {
            CopyOnWriteArrayList<BaseFilter> thinFilters = filterMap.getFilterValues(6, groupKey);
            for (int i = 0; thinFilters != null && i < thinFilters.size(); i++) {
                BaseFilter thinFilter = thinFilters.get(i);
                FilterConfig filterGroup = thinFilter.getFilterConfig();
                for (Map.Entry<Integer, FilterParameter> entry : filterGroup.filters.entrySet()) {
                    FilterParameter filterParameter = entry.getValue();
                    ((ThinFaceFilterParameter) filterParameter).frameData = frameData;
                    updateFilterConfig(filterGroup.minId, filterParameter);
                }
            }

            CopyOnWriteArrayList<BaseFilter> effectFilters = filterMap.getFilterValues(8, groupKey);
            for (int i = 0; effectFilters != null && i < effectFilters.size(); i++) {
                BaseFilter thinFilter = effectFilters.get(i);
                FilterConfig filterGroup = thinFilter.getFilterConfig();
                for (Map.Entry<Integer, FilterParameter> entry : filterGroup.filters.entrySet()) {
                    FilterParameter filterParameter = entry.getValue();
                    ((EffectFilterParameter) filterParameter).frameData = frameData;
                    updateFilterConfig(filterGroup.minId, filterParameter);
                }
            }

            CopyOnWriteArrayList<BaseFilter> gameFilters = filterMap.getFilterValues(12, groupKey);
            for (int i = 0; gameFilters != null && i < gameFilters.size(); i++) {
                BaseFilter thinFilter = gameFilters.get(i);
                FilterConfig filterGroup = thinFilter.getFilterConfig();
                for (Map.Entry<Integer, FilterParameter> entry : filterGroup.filters.entrySet()) {
                    FilterParameter filterParameter = entry.getValue();
                    ((BasketBallGameParameter) filterParameter).frameData = frameData;
                    updateFilterConfig(filterGroup.minId, filterParameter);
                }
            }
        }
    }

    @Override
    public boolean processSample(YYMediaSample videoFrame, Object userData) {
        if (!initialized) {
            return false;
        }

        // Stays null when faces are not checked, and is then never read.
        FaceDetectManager.FaceDetectResult faceDetectResult = null;
        if (needCheckFace) {
            faceDetectResult = com.zalsaza.facedetection.FaceDetectManager.getInstance(context).getFaceResult();

            boolean hasFace = hasFace(faceDetectResult);
            notifyFaceState(hasFace);

            // Passing null replaces frame data set on an earlier frame that had a face.
            if (hasFace) {
                applyFaceData(faceDetectResult.frameData);
            } else {
                applyFaceData(null);
            }
        }

        // Compared against the encode size of every frame, so a size change mid-stream resizes all
        // filters before rendering.
        if (outputWidth != videoFrame.mEncodeWidth || outputHeight != videoFrame.mEncodeHeight) {
            updateFilterResource(videoFrame.mEncodeWidth, videoFrame.mEncodeHeight);
        }

        recordFilter.processSample(videoFrame, userData);

        // Returns the same result fetched before rendering, which may be null.
        if (needCheckFace) {
            com.zalsaza.facedetection.FaceDetectManager.getInstance(context).updateFaceResult(faceDetectResult);
        }

        return true;
    }

    /**
     * A null callback turns off face-state reporting.
     */
    public void setFaceDetectCallback(com.zalsaza.facedetection.FaceDetectCallback callback) {
        faceDetectCallback = callback;
    }

    /**
     * A null result or a faceCount of 0 both count as no face.
     */
    public boolean hasFace(com.zalsaza.facedetection.FaceDetectManager.FaceDetectResult result) {
        return result != null && result.faceCount > 0;
    }

    // reports 0 when no type 8 filter is set, 1 when a face is found, 2 after more than 10 misses
    public void notifyFaceState(boolean hasFace) {
        // Without a callback nothing is reported and noFaceCount is left unchanged.
        if (faceDetectCallback == null) {
            return;
        }

        FilterStore.FilterResult filterResult = filterMap.getFilterList(8, groupKey);
        if (filterResult.valueList == null || filterResult.valueList.isEmpty()) {
            faceDetectCallback.onFaceState(0);
            return;
        }

        // With detection disabled the counter resets and nothing is reported.
        if (!com.zalsaza.facedetection.FaceDetectManager.getInstance(context).isEnabled()) {
            noFaceCount = 0;
            return;
        }

        if (hasFace) {
            noFaceCount = 0;
            faceDetectCallback.onFaceState(1);
        } else {
            // The first ten misses report nothing; the eleventh and every later miss report 2
            // until a face resets the counter.
            ++noFaceCount;

            if (noFaceCount > 10) {
                faceDetectCallback.onFaceState(2);
            }
        }
    }
}
