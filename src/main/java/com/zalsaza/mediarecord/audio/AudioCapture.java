/*
 * Runs PCM audio capture through an AudioRecordWrapper in a create, start, stop, release order,
 * keeping a public running flag. The create method must run first: it builds the wrapper and sets
 * the frame size, and the wrapper passes frames to the given listener.
 */
package com.zalsaza.mediarecord.audio;

import android.util.Log;

import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.utils.YYLog;

public class AudioCapture{

	private static String TAG = AudioCapture.class.getSimpleName();
	private AudioRecordWrapper mAudioRecordWrapper = null;
	public boolean mIsAudioCapturing = false;
	public AudioCapture(){}

	public boolean createAudioCatpure(IPcmFrameListener listener) {
		mAudioRecordWrapper = new AudioRecordWrapper();

        // A wrapper error only clears the flag; the wrapper is kept so release can still free it.
        mAudioRecordWrapper.setAudioInfoErrorListerner(new VideoRecordErrorListener(){
			@Override
			public void onVideoRecordError(int errorno, String errorMsg) {
				YYLog.error(this, "audio record error!!!!");
				Log.e(TAG, "audio record ERROR");

				mIsAudioCapturing = false;
			}
		});
        mAudioRecordWrapper.setAudioDataListener(listener);
        mAudioRecordWrapper.setFrameSamples(AudioRecordConstant.SAMPLES_PER_FRAME);

		return true;
	}

	/**
	 * Needs a prior create; after release the wrapper is null and this throws.
	 */
	public void startAudioCapture() {
		mAudioRecordWrapper.startAudioCapture();
		mIsAudioCapturing = true;
	}

	public void stopAudioCapture(){
		if (mAudioRecordWrapper != null) {
			mAudioRecordWrapper.stopAudioCapture();
			mIsAudioCapturing = false;
		}
	}
	
	/**
	 * Nulling the wrapper makes repeated release calls do nothing.
	 */
	public void releaseAudioCapture() {
		if(mIsAudioCapturing) {
			stopAudioCapture();
		}

		if (mAudioRecordWrapper != null) {
			mAudioRecordWrapper.release();
			mAudioRecordWrapper = null;
		}
	}

}
