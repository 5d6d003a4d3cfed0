/*
 * Shows a countdown of digit images that starts at the number passed to newInstance. Each digit
 * shrinks from full size to a fifth over 200 ms. When that animation ends, the number is lowered
 * and a runnable is posted to run 650 ms later. The runnable either shows the next digit with the
 * same animation or, once zero is reached, hides the component and reports the finish. onStop
 * cancels the pending step and reports an abort if the finish was never reported.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.util.log.Logger;

public class ShortVideoCountdown extends Component implements Animation.AnimationListener {
	private ViewGroup rootView;

	private RecycleImageView countImage;

	private int remainingNumber;

	private Animation scaleAnimation;

	private CountdownListener countdownListener;

	/**
	 * index: 变为倒数[0~8]
	 */
	private int[] countImageResources = new int[] {
		R.drawable.shortvideo_count1,
		R.drawable.shortvideo_count2,
		R.drawable.shortvideo_count3,
		R.drawable.shortvideo_count4,
		R.drawable.shortvideo_count5,
		R.drawable.shortvideo_count6,
		R.drawable.shortvideo_count7,
		R.drawable.shortvideo_count8,
		R.drawable.shortvideo_count9,
	};
	/**
	 * This flag separates the two listener outcomes: it is set just before finish is reported, so
	 * onStop reports no abort afterwards.
	 */
	private boolean hasShownFinished = false;

	public static ShortVideoCountdown newInstance(int remainingNumber) {
		final ShortVideoCountdown f = new ShortVideoCountdown();
		final Bundle args = new Bundle();
		args.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", remainingNumber);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if( getArguments() != null )
			this.remainingNumber = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shortvideo_count_down, container, false);
		countImage = (RecycleImageView) rootView.findViewById(R.id.count_down);

		// The pivot is the centre of the image, so each digit shrinks toward its middle.
		this.scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		this.scaleAnimation.setDuration(200);
		this.scaleAnimation.setAnimationListener(this);
		// Fill-after keeps each digit at its shrunk size during the 650 ms pause, until the
		// runnable swaps the image and starts the animation again.
		this.scaleAnimation.setFillAfter(true);

		countImage.setVisibility(View.VISIBLE);
		// The start number must be 1 to 9, because the image index is the number minus one; for
		// example, 3 shows shortvideo_count3 at index 2.
		countImage.setImageResource(countImageResources[remainingNumber-1]);
		countImage.startAnimation(this.scaleAnimation);

		this.hasShownFinished = false;

		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		getHandler().removeCallbacks(changeNumberRunnable);
		// cancel() ends a running animation through onAnimationEnd, which would post the next
		// step; the listener is dropped first, so no later step can report a finish.
		if( scaleAnimation != null ) {
			scaleAnimation.setAnimationListener(null);
			scaleAnimation.cancel();
		}
		// Abort is reported only if finish was never reported.
		if( !hasShownFinished && countdownListener != null )
			countdownListener.onCountdownAborted();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished="+this.hasShownFinished);
		getHandler().removeCallbacks(changeNumberRunnable);
		if( scaleAnimation != null )
			scaleAnimation.cancel();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This lowers the number before the runnable runs, so after digit 3 has shrunk, the
		// runnable sees 2.
		this.showNumberDelayed(remainingNumber-1);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	private void showNumberDelayed(int num) {
		this.remainingNumber = num;
		getHandler().postDelayed(changeNumberRunnable, 650L);
	}

	private Runnable changeNumberRunnable = new Runnable() {
		@Override
		public void run() {

			Logger.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers="+remainingNumber);
			// Zero is reached only after digit 1 has finished its animation; that makes each step
			// take about 850 ms.
			if( remainingNumber == 0 ) {
				countImage.setVisibility(View.GONE);
				hideSelf();
				// Finish is reported only when a listener is set and the component is not
				// destroyed.
				if( countdownListener != null && !isComponentDestroyed() ) {
					hasShownFinished = true;
					countdownListener.onCountdownFinished();
				}
			} else {
				countImage.setImageResource(countImageResources[remainingNumber-1]);
				countImage.startAnimation(scaleAnimation);
			}
		}
	};

	public static interface CountdownListener {
		public void onCountdownFinished();
		public void onCountdownAborted();
	}

	/**
	 * This returns the component itself, so it can be chained onto newInstance.
	 */
	public ShortVideoCountdown setCountdownListener(CountdownListener listener) {
		this.countdownListener = listener;
		return this;
	}
}
