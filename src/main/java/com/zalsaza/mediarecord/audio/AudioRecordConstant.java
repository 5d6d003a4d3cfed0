/*
 * Shared audio settings; AudioCapture sets SAMPLES_PER_FRAME as the wrapper's frame size.
 */
package com.zalsaza.mediarecord.audio;

public class AudioRecordConstant {
	public static int SAMPLE_RATE = 44100;
	public static int CHANNELS = 1;
    public static final int SAMPLES_PER_FRAME = 1024;
    public static final int FRAMES_PER_BUFFER = 25;
}
