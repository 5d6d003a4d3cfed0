/*
 * Composites time-limited image stickers over each incoming frame on the GPU. updateParams turns
 * every ImageStickerParameter of the filter group into a sticker registered with the renderer, and
 * onInit sizes the renderer to the output. processSample first copies the source texture into this
 * filter's own framebuffer, then alpha-blends the stickers active at the sample's timestamp on
 * top. The sample is redirected to that framebuffer before being passed on, and after onDestroy
 * the filter forwards samples unchanged.
 */
package com.zalsaza.filter.core;

import android.opengl.GLES20;

import com.zalsaza.filter.param.FilterParameter;
import com.zalsaza.filter.param.ImageStickerParameter;
import com.zalsaza.mediaprocess.gpufilter.WordStickerRenderer;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Map;

public class WordStickerFilter extends BaseFilter {

    private final String filterName = "WordStickerEffectFilter";

    private WordStickerRenderer renderer = new WordStickerRenderer();
    private FloatBuffer vertexBuffer;

    public WordStickerFilter() {
    }

    @Override
    public void onInit(int width, int height, boolean toTexture, int srcTextureType) {
        OpenGlUtils.checkGlError("init start");
        super.onInit(width, height, toTexture, srcTextureType);

        // Scratch buffer of eight floats reused for every sticker draw; each frame's vertices are
        // copied into it just before that sticker is drawn.
        vertexBuffer = OpenGlUtils.createFloatBuffer(8);

        // Reads the inherited output size after super.onInit has run, so the order of these calls
        // matters.
        renderer.init(outputWidth, outputHeight);

        OpenGlUtils.checkGlError("init end");
        YYLog.info(filterName, "init outputWidth=" + width + " outputHeight=" + height);
    }

    @Override
    public void onDestroy() {
        OpenGlUtils.checkGlError("destroy start");
        super.onDestroy();

        // Nulling the renderer is what makes processSample skip drawing after destroy.
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }

        OpenGlUtils.checkGlError("destroy end");
        YYLog.info(filterName, "destroy");
    }

    @Override
    protected void updateParams() {

        for (Map.Entry<Integer, FilterParameter> param : filterGroup.filters.entrySet()) {
            FilterParameter filterParam = param.getValue();
            // Every parameter in the group is cast to ImageStickerParameter; the sticker's start
            // comes from stickerStartTime rather than the inherited startTime.
            String imagePath = ((ImageStickerParameter)filterParam).imagePath;
            int originalX = ((ImageStickerParameter)filterParam).originalX;
            int originalY = ((ImageStickerParameter)filterParam).originalY;
            double startTime = ((ImageStickerParameter)filterParam).stickerStartTime;
            double endTime = ((ImageStickerParameter)filterParam).endTime;

            WordStickerRenderer.StickerParams stickerParams = new WordStickerRenderer.StickerParams();
            stickerParams.imagePaths = new ArrayList<>();
            stickerParams.imagePaths.add(imagePath);
            stickerParams.originalX = originalX;
            stickerParams.originalY = originalY;
            stickerParams.startTime = startTime;
            // The duration is derived from the two times, e.g. stickerStartTime 1000 and endTime
            // 3500 give 2500, stored both as the overall duration and as the single entry of
            // durations that pairs with the single image path.
            stickerParams.duration = endTime - startTime;
            stickerParams.durations = new ArrayList<>();
            stickerParams.durations.add(endTime - startTime);
            stickerParams.enabled = true;

            renderer.addSticker(stickerParams);

            YYLog.info(filterName, "updateParams imagePath=" + imagePath +
                    " originalX=" + originalX +
                    " originalY=" + originalY +
                    " startTime=" + startTime +
                    " endTime=" + endTime);
        }

        // Called once after all stickers have been added, not once per sticker.
        renderer.finishUpdate();
    }

    @Override
    public boolean processSample(YYMediaSample sample, Object info) {
        if (renderer != null) {
            beginDraw();

            // Drawing goes into this filter's own framebuffer, so the incoming texture is only
            // read, never written.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            // clear the framebuffer
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // mTextureId is copied to framebuffer[0]
            drawTexture(sample.mTextureId,
                    OpenGlUtils.VERTEXCOORD_BUFFER,
                    OpenGlUtils.TEXTURECOORD_BUFFER,
                    OpenGlUtils.TEXTURECOORD_IDENTITY_MATRIX);

            // add stickers into framebuffer[0]
            ArrayList<WordStickerRenderer.StickerFrame> frames = renderer.getFramesAt(sample.mTimestampMs);
            // Blending is enabled only while stickers are drawn so transparent sticker pixels let
            // the copied frame show through, and it is disabled again so later draws are not
            // blended.
            if (frames.size() > 0) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                for (int i = 0; i < frames.size(); ++i) {
                    WordStickerRenderer.StickerFrame frame = frames.get(i);
                    OpenGlUtils.updateFloatBuffer(vertexBuffer, frame.vertices);
                    drawTexture(frame.textureId,
                            vertexBuffer,
                            OpenGlUtils.TEXTURECOORD_BUFFER,
                            OpenGlUtils.TEXTURECOORD_IDENTITY_MATRIX);
                }
                GLES20.glDisable(GLES20.GL_BLEND);
            }

            // Downstream filters now read the composed image from this filter's texture and
            // framebuffer instead of the original ones.
            sample.mTextureId = textures[0];
            sample.mFrameBufferId = framebuffers[0];

            endDraw();
        }

        // Samples are forwarded and true is returned whether or not anything was drawn.
        passToNext(sample);
        return true;
    }
}
