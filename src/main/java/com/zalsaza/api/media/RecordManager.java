/*
 * Recording controller that chooses a codec engine at construction, then forwards parameters, stop
 * and listener calls to it, while snapshot path, frequency and version settings go to the shared
 * RecordConfig singleton rather than the engine. Construction also resets the shared EncodeInfo
 * singleton, so each new manager affects that state for any earlier one.
 */
package com.zalsaza.api.media;

import com.zalsaza.EncodeInfo;
import com.zalsaza.api.common.CodecMode;
import com.zalsaza.mediacodec.HardwareCodecEngine;
import com.zalsaza.mediacodec.engine.CodecEngine;
import com.zalsaza.mediacodec.utils.CodecUtils;
import com.zalsaza.mediaprocess.SoftwareCodecEngine;
import com.zalsaza.mediarecord.RecordConfig;

public class RecordManager {
    private static final String TAG = RecordManager.class.getSimpleName();

    /**
     * Static, so changing it affects the hardware check of every manager built afterward.
     */
    public static CodecMode codecMode = CodecMode.MEDIACODEC;
    private boolean useHardwareCodec = true;

    /**
     * Set in the constructor and used by every forwarding method.
     */
    CodecEngine engine;

    public RecordManager() {

        EncodeInfo.getInstance().reset();

        useHardwareCodec = CodecUtils.isHardwareCodecAvailable(codecMode);
        // The hardware codec path is always switched off here.
        useHardwareCodec = false;
        if (useHardwareCodec) {
            engine = new HardwareCodecEngine();
        } else {
            engine = new SoftwareCodecEngine();
        }
    }

    public void setParameter(String name, String value) {
        engine.setParameter(name, value);

    }

    public void stop() {
        engine.stop();
    }

    public void setMediaListener(CaptureProgressListener listener) {
        engine.setMediaListener(listener);
    }


    public void setSnapShotPath(String path) {
        RecordConfig.getInstance().setSnapShotPath(path);
    }

    public void setSnapFrequency(float frequency) {
        RecordConfig.getInstance().setSnapFrequency(frequency);
    }

    public void setYyVersion(String version) {
        RecordConfig.getInstance().setYyVersion(version);
    }

}
