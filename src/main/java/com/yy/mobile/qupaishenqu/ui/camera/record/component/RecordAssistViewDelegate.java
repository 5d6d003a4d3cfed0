/*
 * Keeps the recording screen's controls upright as the device turns, and reacts to incoming calls.
 * An orientation sensor listener snaps the raw angle to the nearest quarter turn, and rotateViews
 * then animates six views of the shared RecordModel from currentRotation to targetRotation. A
 * phone state listener, holding the fragment through a weak reference, triggers the capture button
 * when a call rings in recording mode. Both listeners are registered only by the start methods and
 * are released in onViewDestroyed.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.SensorManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.ui.camera.record.model.RecordModel;
import com.yy.mobile.util.log.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordAssistViewDelegate extends RecordChildFragment
{
	private String logTag = "RecordAssistViewDelegate";
	// 相机不调整情况下的屏幕旋转角度
	private int orientation = 0;
	private AnimatorSet animatorSet;
	/**
	 * Rotation the views currently show, in degrees; the orientation branches keep it within
	 * -270..180 so each turn takes the short way round.
	 */
	private float currentRotation = 0;
	private float targetRotation = 0;
	private OrientationEventListener orientationListener;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	private RecordModel recordModel;
	/**
	 * One flag per quarter-turn window. Entering a window re-arms the other three and consumes its
	 * own, so each window starts one animation per entry rather than one per sensor event.
	 */
	private AtomicBoolean resetReady = new AtomicBoolean(true);
	private AtomicBoolean rotate90Ready = new AtomicBoolean(true);
	private AtomicBoolean rotate180Ready = new AtomicBoolean(true);
	private AtomicBoolean rotate270Ready = new AtomicBoolean(true);

	public RecordAssistViewDelegate(RecordModel recordModel)
	{
		this.recordModel = recordModel;
	}

	protected void startPhoneListener()
	{
		telephonyManager = (TelephonyManager) AppConfig.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new InnerPhoneStateListener(this);
		// Subscribes to call state changes only; the manager keeps this listener until
		// onViewDestroyed passes LISTEN_NONE.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 旋转view
	 */
	private void rotateViews()
	{
		animateRotation(recordModel.mRecordLocal, currentRotation, targetRotation);

		animateRotation(recordModel.mCountDown, currentRotation, targetRotation);
		animateRotation(recordModel.mRecordFlash, currentRotation, targetRotation);
		animateRotation(recordModel.mCameraSwitchBtn, currentRotation, targetRotation);
		animateRotation(recordModel.mLocalVideoLayout, currentRotation, targetRotation);
		animateRotation(recordModel.mFinishBtn, currentRotation, targetRotation);

	}

	private void animateRotation(View view, float startAngle, float endAngle)
	{
		// A fresh set is made per view; the field keeps only the last one, while each view holds
		// its own set in its tag.
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "rotation", startAngle, endAngle));
		animatorSet.setInterpolator(new LinearInterpolator());
		view.setTag(animatorSet);
		animatorSet.start();
	}

	protected void startOrientationListener()
	{
		orientationListener = new OrientationEventListener(AppConfig.getInstance().getContext(), SensorManager.SENSOR_DELAY_NORMAL)
		{
			@Override
			public void onOrientationChanged(int orien)
			{
				orientation = orien;
				// Angles within 10 degrees of a quarter turn select a window, and readings between
				// windows change nothing. ORIENTATION_UNKNOWN (-1), reported when the device lies
				// flat, also satisfies orientation < 10 and counts as upright.
				if (orientation > 350 || orientation < 10)
				{ // 0ﾰ
					rotate90Ready.set(true);
					rotate180Ready.set(true);
					rotate270Ready.set(true);
					if (resetReady.get())
					{
						targetRotation = 0;
						// 连续旋转
						if (currentRotation == -270)
						{
							// From -270 the views continue on to -360 in the same direction rather
							// than spinning back 270 degrees; the stored value then wraps to the
							// equivalent 0.
							targetRotation = -360;
						}
						rotateViews();
						if (targetRotation < 0)
						{
							targetRotation = 0;
						}
						currentRotation = targetRotation;
						resetReady.set(false);

					}

				}
				else if (orientation > 80 && orientation < 100)
				{ // 90ﾰ
					resetReady.set(true);
					rotate180Ready.set(true);
					rotate270Ready.set(true);
					if (rotate90Ready.get())
					{
						targetRotation = 90;
						// Turning the device to 90 turns the views the opposite way, to -90. From
						// 180 the start is relabelled -180, so the animation runs -180 to -90, a
						// quarter turn.
						if (currentRotation <= 0)
						{
							targetRotation = -targetRotation;
						}
						else if (currentRotation == 180)
						{
							currentRotation = -currentRotation;
							targetRotation = -targetRotation;
						}
						rotateViews();
						currentRotation = targetRotation;
						rotate90Ready.set(false);

					}
				}
				else if (orientation > 170 && orientation < 190)
				{// 180ﾰ
					resetReady.set(true);
					rotate90Ready.set(true);
					rotate270Ready.set(true);
					if (rotate180Ready.get())
					{
						targetRotation = 180;
						// Keeps the sign of the previous turn: from -90 the views go to -180, from
						// 90 they go to 180.
						if (currentRotation < 0)
						{
							targetRotation = -targetRotation;
						}
						rotateViews();
						rotate180Ready.set(false);
						currentRotation = targetRotation;
					}

				}
				else if (orientation > 260 && orientation < 280)
				{ // 270ﾰ
					resetReady.set(true);
					rotate90Ready.set(true);
					rotate180Ready.set(true);
					if (rotate270Ready.get())
					{
						targetRotation = 270;
						// From -180 the views go on to -270. From 0 or 90 they use 90 instead, the
						// same pose as -270 but at most a quarter turn away.
						if (currentRotation < 0)
						{
							targetRotation = -targetRotation;
						}
						else
						{
							targetRotation = 90;
						}
						rotateViews();
						rotate270Ready.set(false);
						currentRotation = targetRotation;
					}

				}
			}
		};
		// Without a usable sensor the listener stays disabled and the views never rotate.
		if (orientationListener.canDetectOrientation())
		{
			orientationListener.enable();
		}
	}

	@Override
	public int getLayoutId()
	{
		return 0;
	}

	static class InnerPhoneStateListener extends PhoneStateListener
	{
		/**
		 * Weak, so the registered telephony listener does not keep the fragment alive; a cleared
		 * reference makes callbacks return early.
		 */
		WeakReference<RecordChildFragment> delegateRef;
		public InnerPhoneStateListener(RecordChildFragment fragment)
		{
			this.delegateRef = new WeakReference<>(fragment);
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			RecordChildFragment delegate = delegateRef.get();
			if(delegate == null || !delegate.isFullScreen()){
				return;
			}
			switch (state)
			{
				case TelephonyManager.CALL_STATE_RINGING:
					// 2: recording in progress
					if(delegate.getLifecycleComponent(RecordViewDelegate.class) != null && delegate.getLifecycleComponent(RecordViewDelegate.class).cameraController.getRecordMode() == 2){
						// Calls the record component's capture button handler while recording mode
						// 2 is active; in any other case it only logs.
						delegate.getLifecycleComponent(RecordViewDelegate.class).onCaptureButtonClick();
					}else{
						Logger.debug("InnerPhoneStateListener", "CALL_STATE_RINGING, activity is null");
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onViewDestroyed()
	{
		super.onViewDestroyed();
		// Disabled before recordModel is cleared, so no later sensor callback reaches rotateViews
		// with a null model.
		if (orientationListener != null)
		{
			orientationListener.disable();
			orientationListener = null;
		}
		recordModel = null;

		if (telephonyManager != null)
		{
			// Unregisters the call listener; skipped when startPhoneListener never ran.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			telephonyManager = null;
		}
	}

}
