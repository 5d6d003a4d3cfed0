/*
 * Runs a chain of GPU filters over one frame using a single offscreen framebuffer. init creates an
 * ElbeDexApi context, the framebuffer and its texture, and initializes the main, output and stored
 * filters. render draws the caller's texture through mainFilter into that framebuffer, passes the
 * frame to each stored filter in insertion order, then draws the result through outputFilter into
 * whatever framebuffer was bound on entry. Calls go init, then render, then destroy; after destroy
 * the fields are null and the object cannot be reused.
 */
package com.zalsaza.mediaprocess.gpufilter;

import android.opengl.GLES20;

import com.elbedex.ElbeDexApi;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;

import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public class GroupFilter {
    private final String tag = "GroupFilter";
    private final int frameBufferCount = 1;
    /**
     * Keyed by filter type, so at most one filter per type is kept. LinkedHashMap iteration sets
     * the render order, which follows the order in which each type was first added.
     */
    private LinkedHashMap<BaseFilter.GPUFILTER_TYPE, BaseFilter> filterMap = null;
    /**
     * Holds -1 before init and again after destroy. A context-aware filter set up while the value
     * is -1 receives -1.
     */
    private int contextId = -1;
    private int outputWidth;
    private int outputHeight;
    private BaseFilter mainFilter;
    private BaseFilter outputFilter;
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    /**
     * Has capacity one and holds the framebuffer binding read at the start of render, so it can be
     * restored at the end.
     */
    private IntBuffer previousFramebuffer;

    public GroupFilter() {
        filterMap = new LinkedHashMap<BaseFilter.GPUFILTER_TYPE, BaseFilter>();
        mainFilter = new BaseFilter();
        outputFilter = new BaseFilter();
        frameBuffers = new int[frameBufferCount];
        frameBufferTextures = new int[frameBufferCount];
        previousFramebuffer = IntBuffer.allocate(frameBufferCount);
    }

    /**
     * isOes only affects mainFilter, which reads the caller's texture; every other filter reads
     * the framebuffer texture and is initialized with false. Filters already initialized are
     * skipped, so one added before init keeps the size it got then.
     */
    public void init(int width, int height, boolean isOes) {
        contextId = ElbeDexApi.createContext();
        outputWidth = width;
        outputHeight = height;
        if (frameBuffers != null && frameBufferTextures != null) {
            OpenGlUtils.createFrameBuffer(outputWidth, outputHeight, frameBuffers, frameBufferTextures,
                    frameBufferCount);
        }
        if (filterMap != null) {
            for (Map.Entry<BaseFilter.GPUFILTER_TYPE, BaseFilter> item : filterMap.entrySet()) {
                BaseFilter filter = item.getValue();
                if (!filter.isInitialized()) {
                    filter.init(outputWidth, outputHeight, false);
                    if (filter instanceof ContextAwareFilter) {
                        ((ContextAwareFilter) filter).setContextId(contextId);
                    }
                    if (filter instanceof ContextAwareOutputFilter) {
                        ((ContextAwareOutputFilter) filter).setContextId(contextId);
                    }
                }
            }
        }
        if (mainFilter != null) {
            mainFilter.init(outputWidth, outputHeight, isOes);
        }
        if (outputFilter != null) {
            outputFilter.init(outputWidth, outputHeight, false);
        }
        YYLog.info(tag, "init outputWidth=" + width + " outputHeight=" + height);
    }

    public void destroy() {
        ElbeDexApi.destroyContext(contextId);
        contextId = -1;
        if (filterMap != null) {
            for (Map.Entry<BaseFilter.GPUFILTER_TYPE, BaseFilter> item : filterMap.entrySet()) {
                BaseFilter filter = item.getValue();
                filter.destroy();
            }
            filterMap.clear();
            filterMap = null;
        }
        if (mainFilter != null) {
            mainFilter.destroy();
            mainFilter = null;
        }
        if (outputFilter != null) {
            outputFilter.destroy();
            outputFilter = null;
        }
        if (frameBufferTextures != null && frameBuffers != null) {
            OpenGlUtils.releaseFrameBuffer(frameBufferCount, frameBufferTextures, frameBuffers);
            frameBufferTextures = null;
            frameBuffers = null;
        }
        if (previousFramebuffer != null) {
            previousFramebuffer.clear();
            previousFramebuffer = null;
        }
        YYLog.info(tag, "destroy");
    }

    /**
     * Call after init and before destroy. The filter is initialized with the current outputWidth,
     * outputHeight and contextId, and the null filterMap left by destroy makes put fail.
     */
    public void addFilter(BaseFilter filter) {
        if (!filter.isInitialized()) {
            filter.init(outputWidth, outputHeight, false);
            if (filter instanceof ContextAwareFilter) {
                ((ContextAwareFilter) filter).setContextId(contextId);
            }
            if (filter instanceof ContextAwareOutputFilter) {
                ((ContextAwareOutputFilter) filter).setContextId(contextId);
            }
        }
        // A filter already stored under this type is replaced and destroyed.
        BaseFilter previous = filterMap.put(filter.getType(), filter);
        // Adding the same instance twice does not destroy it. A replaced type keeps its original
        // place in the render order.
        if (previous != null && previous != filter) {
            previous.destroy();
        }
    }

    /**
     * Unlike destroy, leaves the map empty but still usable, so filters can be added again.
     */
    public void clearFilters() {
        if (filterMap != null) {
            for (Map.Entry<BaseFilter.GPUFILTER_TYPE, BaseFilter> item : filterMap.entrySet()) {
                BaseFilter filter = item.getValue();
                filter.destroy();
            }
            filterMap.clear();
        }
    }

    public void render(RenderFrame renderFrame) {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer);
        // In the scene pass, mainFilter converts the caller's texture (external OES when init got
        // true) into frameBufferTextures[0] at the output size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mainFilter.draw(renderFrame.textureId, renderFrame.vertexBuffer,
                renderFrame.textureBuffer, renderFrame.transformMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // From here the frame carries the framebuffer texture. Each stored filter receives the
        // same RenderFrame, and whatever textureId it holds after the loop is what outputFilter
        // draws.
        renderFrame.textureId = frameBufferTextures[0];
        if (filterMap != null) {
            for (Map.Entry<BaseFilter.GPUFILTER_TYPE, BaseFilter> item : filterMap.entrySet()) {
                BaseFilter filter = item.getValue();
                filter.render(renderFrame);
            }
        }

        // Restore the framebuffer that was bound before rendering
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer.get(0));
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // transformMatrix was already passed to mainFilter, so the final pass uses the identity
        // matrix instead of applying it a second time.
        outputFilter.draw(renderFrame.textureId, renderFrame.vertexBuffer,
                renderFrame.textureBuffer, OpenGlUtils.TEXTURECOORD_IDENTITY_MATRIX);
    }
}
