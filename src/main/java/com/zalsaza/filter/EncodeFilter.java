/*
 * Feeds rendered frames into a video encoder and passes the encoder's output on to registered
 * frame consumers. startEncode picks and starts an encoder, retrying and falling back to software
 * x264, then links it between this filter and frameDispatcher. processFrame forwards frames only
 * while both the running and encoding flags are set. enable must be called before any frame
 * passes, and release or stopEncode tears the encoder down. Encoder callbacks are relayed to
 * listener when one is set.
 */
package com.zalsaza.filter;

import com.zalsaza.mediacodec.VideoEncoderType;
import com.zalsaza.mediacodec.EncoderConfig;
import com.zalsaza.mediacodec.videocodec.H264SurfaceEncoder;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.concurrent.atomic.AtomicBoolean;

public class EncodeFilter extends BaseFilter implements EncoderListener
{
	/**
	 * Set only after a successful start and cleared by stopEncode; while set it is registered as a
	 * consumer of this filter.
	 */
	private VideoEncoder activeEncoder = null;
    /**
     * Set by enable and cleared by release, independently of encoding, so both flags must be true
     * for frames to reach the encoder.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean encoding = new AtomicBoolean(false);
    EncoderConfig encoderConfig = null;
    /**
     * Receives the output of whichever encoder is active; stopEncode never touches it, so
     * consumers added here stay registered across encoder restarts.
     */
    FrameDispatcher frameDispatcher = new FrameDispatcher();
    
    protected int frameCounter = 0;
    
    private EncoderListener listener = null;
    private FilterContext context;
    
    public EncodeFilter(FilterContext context)
    {
    	this.context = context;
    }
    
    /**
     * Returns this so calls can be chained; consumers only get data once startEncode links
     * frameDispatcher to an encoder.
     */
    public BaseFilter addFrameConsumer(FrameConsumer consumer) 
    {
    	frameDispatcher.addConsumer(consumer);
		return this;
	}
    
    public void enable()
    {
    	if (!running.get())
    	{
    		running.set(true);
    	}
    }
    
    @Override
    public void release()
    {
    	// Only the first release after enable stops the encoder; later calls do nothing.
    	if (running.get())
    	{
    		running.set(false);
    		stopEncode();
    	}
    }
    
    /**
     * Returns null for an unsupported encoderType after logging it; a hardware H264 request
     * becomes software x264 when H264SurfaceEncoder reports it is unavailable.
     */
    private VideoEncoder createEncoder(EncoderConfig config)
    {
    	VideoEncoder encoder = null;
    	EncoderBase encoderBase = null;
    	if (config.encoderType == VideoEncoderType.HARD_ENCODER_H264)
    	{
    		if (H264SurfaceEncoder.IsAvailable())
    		{
    			encoderBase = new HardwareH264Encoder(context);
    		}
    		else
    		{
    			encoderBase = new SoftwareX264Encoder(context);
    		}
    	}
    	else if (config.encoderType == VideoEncoderType.SOFT_ENCODER_X264)
    	{
    		encoderBase = new SoftwareX264Encoder(context);
    	}
    	else if (config.encoderType == VideoEncoderType.HARD_ENCODER_H265)
    	{
    		encoderBase = new HardwareH265Encoder(context);
    	}
    	else
    	{
    		YYLog.error(this, "[Encoder]codec type is not support, codeId=" + config.encoderType); 
    	}
    	encoder = encoderBase;
    	return encoder;
    }   
    
    public boolean isEncoding()
    {
    	return encoding.get();
    }
    
	public boolean startEncode(EncoderConfig config)
	{
    	boolean startSuccess = false;
    	
    	// The copy is stored before the encoder is created, so it is kept even when the start
    	// fails.
    	encoderConfig = new EncoderConfig(config);
    	
    	VideoEncoder encoder = createEncoder(config);
    	if (encoder == null)
    	{
    		YYLog.error(this, "[Encoder]no encoder match the encoderConfig:" + config.toString());
			return startSuccess;     			
    	}

    	boolean isSuccess = false;
    	int tryCount = 0;
		// Up to three attempts on the same encoder object; after each failure it is stopped and
		// released before the next start.
		while (!isSuccess && tryCount < 3)
    	{
			isSuccess = encoder.start();
    		if (isSuccess)
    		{
    			YYLog.info(this, "[Encoder]startEncode success");
    			break;
    		}
    		YYLog.info(this, "[Encoder]startEncode failed");
    		encoder.stop();
    		encoder.release();
    		tryCount++;
    	}

		// H264硬编码启动失败时，降级使用软编码；软编码也可能启动失败，需要判断
		if (!isSuccess){
			// Only a failed hardware H264 encoder gets one more try as software x264, started once
			// with no retry; any other type ends the start as failed.
			if(encoder.getEncoderType() == VideoEncoderType.HARD_ENCODER_H264){
				encoder = new SoftwareX264Encoder(context);
				if(!encoder.start()){
					YYLog.info(this, "[Encoder]hardware h264 encoder switch to software 264 encoder fail!!");
					encoder = null;
				}else{
					YYLog.info(this, "[Encoder]hardware h264 encoder switch to software 264 encoder succeed!!");
				}
			}else{
				encoder = null;
			}
		}

		if(encoder == null){
			return startSuccess;
		}

    	activeEncoder = encoder;
		// Wires the chain filter, then encoder, then frameDispatcher, so this filter's output
		// reaches the encoder and the encoder's output reaches the frame consumers.
		this.addConsumer(activeEncoder);
		activeEncoder.addConsumer(this.frameDispatcher);
	    encoder.setListener(this);
	    VideoEncoderType type = activeEncoder.getEncoderType();
	    // Set last, so processFrame forwards frames only after the encoder is wired and listening.
	    encoding.set(true);
        YYLog.info(this, "[Encoder]startEncode encoderConfig:" + config.toString());
        startSuccess = true;
	    return startSuccess;
	}
	
	public void stopEncode()
	{
		YYLog.info(this, "[Encoder]stopEncode");
		// Cleared before teardown so processFrame stops forwarding frames to the encoder being
		// stopped.
		encoding.set(false);
		if (activeEncoder != null)
		{
			// The listener is detached before stop so callbacks raised during shutdown are not
			// relayed.
			activeEncoder.setListener(null);
			activeEncoder.stop();
			activeEncoder.dispose();
			this.removeConsumer(activeEncoder);
			activeEncoder = null;
		}
	}

	@Override
	public boolean processFrame(YYMediaSample sample, Object extra) 
	{
		// Every path returns false; a frame is forwarded only when running, encoding and the
		// sample's mDeliverToEncoder flag are all true.
		if (!running.get())
		{
			return false;
		}
		
		if (!encoding.get())
		{
			return false;
		}

		// 不是一个需要传递给编码器的帧
		if (!sample.mDeliverToEncoder)
		{
			return false;
		}

        // 将处理完成之后的帧传递
		deliverSample(sample);

		return false;
	}
	@Override
	public void onPreviewSizeChanged(int previewWidth, int previewHeight) 
	{

	}
	@Override
	public void onEncodeSizeChanged(int encodeWidth, int encodeHeight)
	{
		// Encoder callbacks are relayed only when listener is non-null; otherwise they are
		// dropped.
		if (listener != null)
		{
			listener.onEncodeSizeChanged(encodeWidth, encodeHeight);
		}
	}
	@Override
	public void onEncodeEnd() 
	{
		if (listener != null)
		{
			listener.onEncodeEnd();
		}
	}
	@Override
	public void onEncodeError(String errorMsg) 
	{
		if (listener != null)
		{
			listener.onEncodeError(errorMsg);
		}
	}

	
}
