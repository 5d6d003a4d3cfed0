/*
 * Draws each incoming texture frame onto a window surface and can read the latest frame back into
 * a Bitmap. initialize builds the renderer and a retained sample before any frame is drawn.
 * onSurfaceChanged and onSurfaceDestroy create or drop the EGL window surface on the GL thread.
 * processFrame copies the sample into frameSample, recomputes the viewport when the output size
 * changes, draws and swaps, then passes the sample on. captureFrame redraws that retained sample
 * into an offscreen framebuffer sized like the surface and reads its pixels. release undoes
 * initialize and frees the surface and framebuffer.
 */
package com.zalsaza.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zalsaza.common.Constant;
import com.zalsaza.gles.Drawable2d;
import com.zalsaza.gles.Texture2dProgram;
import com.zalsaza.gles.WindowSurfaceFactory;
import com.zalsaza.gles.VideoTextureRenderer;
import com.zalsaza.gles.EglSurfaceBase;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.VideoSizeUtils;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.AbstractSurfaceInfo;
import com.zalsaza.ymrmodel.YYMediaSample;
import com.zalsaza.ymrmodel.YYMediaSampleAlloc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreviewWindowFilter extends BaseFilter
{
    /**
     * Single offscreen framebuffer and its texture used by captureFrame; -1 in slot 0 means not
     * yet allocated.
     */
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private AbstractSurfaceInfo surfaceInfo = null;
    private Constant.ScaleMode scaleMode = Constant.ScaleMode.AspectFill;
    private EglSurfaceBase windowSurface = null;
    private VideoTextureRenderer textureRenderer = null;

    /**
     * Viewport inside the window surface where the video is drawn, recomputed by
     * updateVideoPosition.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int viewX = 0;
    private int viewY = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Last input and clip sizes sent to the renderer; zero until the first frame, so the first
     * frame always triggers setInputSize.
     */
    private int inputWidth = 0;
    private int inputHeight = 0;

    private int clipWidth = 0;
    private int clipHeight = 0;

    /**
     * Holds a copy of the latest frame so captureFrame can redraw it outside processFrame.
     */
    private YYMediaSample frameSample;

    private FilterContext context;

    public PreviewWindowFilter(FilterContext context)
    {
        this.context = context;
        frameBuffers=new int[1];
        frameBufferTextures=new int[1];
        frameBuffers[0] = -1;
        frameBufferTextures[0] = -1;
    }

    public void initialize(int width, int height)
    {
    	// A second call is ignored, so a new width and height take effect only after release has
    	// run.
    	if (initialized.get())
    	{
    		YYLog.info(this, "[View]init: intialized state now, so return");
    		return;
    	}
    	
        YYLog.info(this, "[View]PreviewFitler.doInit begin");
    	// process input 
        Texture2dProgram program = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_WITH_EXTRA_TXT_2);
    	textureRenderer = new VideoTextureRenderer(program, Drawable2d.Prefab.FULL_RECTANGLE, 
        		                            OpenGlUtils.createFloatBuffer(Drawable2d.FULL_RECTANGLE_COORDS),
        		                            OpenGlUtils.createFloatBuffer(Drawable2d.FULL_RECTANGLE_COORDS));
    	
    	// Must follow renderer creation, because flipPreviewY does nothing while textureRenderer
    	// is null.
    	flipPreviewY();
        frameSample = YYMediaSampleAlloc.instance().alloc();
        setOutputSize(width, height);

		// Set last, so processFrame and captureFrame do nothing until the renderer and frameSample
		// exist.
		initialized.set(true);

        YYLog.info(this, "[View]PreviewFitler.doInit end");
    }
    
    @Override
    public void release()
    {
    	// 如果之前没有初始化的话
    	if (!initialized.getAndSet(false))
    	{
    		YYLog.info(this, "[View]deInit: no Initialied state now, so return");
    		return;
    	}
    	
    	// Reached once per initialize, since getAndSet clears the flag in the same step that tests
    	// it.
    	YYLog.info(this, "[View]PreviewFilter deInit");
        // Drops the reference taken by alloc in initialize.
        frameSample.decRef();
    	releaseWindowSurface();

		if (textureRenderer != null) {
	    	textureRenderer.release(true);
	    	textureRenderer = null;
	    	// Zeroed sizes force setInputSize on the first frame after a later initialize.
	    	inputWidth = 0;
	    	inputHeight = 0;

	    	clipWidth = 0;
	    	clipHeight = 0;
		}
    }
    
	@Override
	public boolean processFrame(YYMediaSample sample, Object extra) 
	{
		if (!initialized.get()) 
		{
			return false;
		}
        // Copied before drawing so captureFrame works from the most recent frame that reached this
        // filter.
        frameSample.assigne(sample);

        // 处理scaleMode的变换
    	if (updateOutputSize(sample.mWidth, sample.mHeight, true))
    	{
    		// updateOutputSize returns true only on a size change, so the viewport is recomputed
    		// only then.
    		updateVideoPosition();
    	}

		// 显示
		if (windowSurface != null)
		{
		    // Any GL failure drops the window surface; later frames skip drawing until
		    // onSurfaceChanged creates a new one, but are still delivered downstream.
		    try
		    {
				windowSurface.makeCurrent();
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		        GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
		        // The input size is pushed to the renderer only when a width, height or clip value
		        // differs from the cached one.
		        if (updateInputSize(sample.mWidth, sample.mHeight, sample.mClipWidth, sample.mClipHeight))
		        {
		        	YYLog.info(this, "[View]VideoSize X:" +  viewX + " Y:" +  viewY + " width:" + viewWidth + " height:" + viewHeight);
		        	textureRenderer.setInputSize(sample.mWidth, sample.mHeight, sample.mClipWidth, sample.mClipHeight);
		        }
		        textureRenderer.draw(sample.mTextureId, sample.mTransform,context.getVertexMatrix(),context.getTextureMatrix());
		        windowSurface.swapBuffers();
		    }
		    catch (Throwable e)
		    {
		    	e.printStackTrace();
		    	YYLog.error(this, "[View][exception] exception occur, " + e.toString());
		    	releaseWindowSurface();
		    }
		    
		}

		// Delivered whether or not drawing happened; every path returns false.
		deliverSample(sample);

		return false;
	}
    
    /**
     * Caches the four values and returns true when any changed. Example: with cached 0,0,0,0, a
     * 1280x720 frame with clip 720x720 returns true, and the same frame next time returns false.
     */
    private boolean updateInputSize(int width, int height, int clipWidth, int clipHeight)
    {
		boolean needChangeSize = false;
		if (inputWidth != width || inputHeight != height 
				|| this.clipWidth != clipWidth || this.clipHeight != clipHeight)
		{
			YYLog.info(this, "[View]inputWidth:" + width + " inputHeight:" + height + " clipWidth:" + clipWidth + " clipHeight:" + clipHeight);
			inputWidth = width;
			inputHeight = height;
			this.clipWidth = clipWidth;
			this.clipHeight = clipHeight;
			needChangeSize = true;
		}
		return needChangeSize;
    }
    
    /**
     * Applies the three flip modes to the renderer in this order; has no effect before the
     * renderer exists.
     */
    private void flipPreviewY() {
    	if (textureRenderer!= null) {
    		YYLog.info(this, "[View]preview setPreviewFlipY");
    		textureRenderer.setFlipMode(VideoTextureRenderer.FLIP_MODE_1);
			textureRenderer.setFlipMode(VideoTextureRenderer.FLIP_MODE_2);
			textureRenderer.setFlipMode(VideoTextureRenderer.FLIP_MODE_3);
    	}
    }

    private void releaseWindowSurface()
    {
    	// release
    	if(frameBufferTextures[0] != -1){
    		// Frees the capture framebuffer and marks it unallocated, so the next captureFrame
    		// recreates it at the current surface size.
    		OpenGlUtils.releaseFrameBuffer(1,frameBufferTextures,frameBuffers);
    		frameBufferTextures[0]=-1;
			frameBuffers[0]=-1;
		}

        if (windowSurface != null)
        {
        	// The GL context is detached from the surface before the surface is released.
        	context.getGlThread().clearCurrent();
            windowSurface.release();
            windowSurface = null;
            YYLog.info(this, "[View][tracer] release prview window surface!!");
        }
    }
    
    private void updateVideoPosition()
    {
        // Fits the output size inside the surface with AspectFit, giving the viewport origin and
        // size used by glViewport.
        VideoSizeUtils.Size size = VideoSizeUtils.CalcFitSize(outputWidth,outputHeight,
        		surfaceWidth, surfaceHeight, Constant.ScaleMode.AspectFit);
        viewX = size.x;
        viewY = size.y;
        viewWidth = size.width;
        viewHeight = size.height;
        YYLog.info(this, "[View]updateVideoPosition surfaceWidth=" + surfaceWidth + " surfaceHeight=" + surfaceHeight);
        YYLog.info(this, "[View]updateVideoPosition, View.x=" + viewX + " View.y=" + viewY + " ViewWidth=" + viewWidth + " ViewHeight=" +  viewHeight);
    }
    
    private void createWindowSurface(AbstractSurfaceInfo info)
    {
        try
        {
            // The old surface and capture framebuffer go first, so at most one window surface
            // exists; exceptions are logged, not rethrown.
            releaseWindowSurface();
            surfaceInfo = info;
            // Created against the GL thread's EGL context; the new surface size then drives a
            // viewport recompute.
            windowSurface = WindowSurfaceFactory.create(context.getGlThread().getEglContext(),surfaceInfo,false);
            surfaceWidth = info.mWidth;
            surfaceHeight = info.mHeight;
            YYLog.info(this, "[View][tracer] create preview window surface!!");
            updateVideoPosition();
        }
        catch (Throwable e)
        {
        	e.printStackTrace();
        	YYLog.error(this, "[View][exception] handleSurfaceChanged exception: " + e.toString());
        }
    }
    
    public void onSurfaceChanged(final AbstractSurfaceInfo info)
    {
    	YYLog.info(this, "[View]onSurfaceChanged change, width=" + info.mWidth + " height=" + info.mHeight);
    	// 将执行放入到OpenGL线程中去
    	if (Thread.currentThread().getId() == context.getGlThread().getThreadId())
    	{
    		// On the GL thread the work runs at once; otherwise it is posted there, so surface
    		// creation always happens on that thread.
    		createWindowSurface(info);
    	}
    	else
    	{
    		context.getGlThread().post(new Runnable()
    	    {
    	    @Override
    	        public void run()
    	        {
    	    	    createWindowSurface(info);
    	        }
    	    });
    	}
    }
    
    private void destroySurfaceState()
    {
    	releaseWindowSurface();
    	surfaceInfo = null;
    }
    
    public void onSurfaceDestroy()
    {
    	YYLog.info(this, "[View]onSurfaceDestroy ");

    	// 将执行放入到OpenGL线程中去
    	if (Thread.currentThread().getId() == context.getGlThread().getThreadId())
    	{
    		// Same thread rule as onSurfaceChanged: runs directly on the GL thread, posted
    		// otherwise.
    		destroySurfaceState();
    	}
    	else
    	{
    		context.getGlThread().post(new Runnable()
    	    {
    	        @Override
    	        public void run()
    	        {
    	    	    destroySurfaceState();
    	        }
    	    });
    	}
    }

	public Bitmap captureFrame()
	{
		// Returns null when not initialized, when no window surface exists, or when an exception
		// is thrown before the bitmap is created.
		Bitmap bitmap = null;
    	if(initialized.get()){

			// 处理scaleMode的变换
			if (updateOutputSize(frameSample.mWidth, frameSample.mHeight, true))
			{
				updateVideoPosition();
			}

			if(windowSurface != null){
				try {
					windowSurface.makeCurrent();
					// Four bytes per RGBA pixel for the whole surface; for example, 1080x1920
					// gives 8,294,400 bytes.
					ByteBuffer surfacePixelBuffer = ByteBuffer.allocate(surfaceWidth * surfaceHeight * 4);
					// 按画面预览的真实大小创建离屏buffer
					if(frameBufferTextures[0]==-1){
						// Created lazily at surface size and reused across captures until
						// releaseWindowSurface frees it.
						OpenGlUtils.createFrameBuffer(surfaceWidth,surfaceHeight,frameBuffers,frameBufferTextures,1);
					}

					// Drawing goes into the offscreen framebuffer and no swap follows, so
					// capturing does not change the visible preview.
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
					GLES20.glClearColor(0f, 0f, 0f, 0f);
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
					if (updateInputSize(frameSample.mWidth, frameSample.mHeight, frameSample.mClipWidth, frameSample.mClipHeight)){
						YYLog.info(this, "[View]VideoSize X:" +  viewX + " Y:" +  viewY + " width:" + viewWidth + " height:" + viewHeight);
						textureRenderer.setInputSize(frameSample.mWidth, frameSample.mHeight, frameSample.mClipWidth, frameSample.mClipHeight);
					}
					// Uses OpenGlUtils.VERTEXCOORD_BUFFER_UPDOWN as vertex coordinates instead of
					// the default ones that processFrame draws with.
					textureRenderer.drawWithVertexCoords(frameSample.mTextureId,frameSample.mTransform,context.getVertexMatrix(),context.getTextureMatrix(),OpenGlUtils.VERTEXCOORD_BUFFER_UPDOWN);
					// Reads the whole surface, not just the viewport, so areas outside it keep the
					// transparent clear color; glReadPixels returns rows starting at the
					// bottom-left corner.
					GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, surfacePixelBuffer);

					bitmap = Bitmap.createBitmap(surfaceWidth,surfaceHeight,Bitmap.Config.ARGB_8888);
					// ARGB_8888 bitmaps take their bytes in RGBA order, matching the GL_RGBA read.
					bitmap.copyPixelsFromBuffer(surfacePixelBuffer);
					// Rebinds the default framebuffer so the next processFrame draws to the window
					// again.
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}catch (Throwable e){
					e.printStackTrace();
					YYLog.error(this, "[View][exception] exception occur, " + e.toString());
					releaseWindowSurface();
				}
			}
    	}
		return bitmap;
	}
}
