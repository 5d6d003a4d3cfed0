/*
 * Thin front end over a MediaProcessor created with each editor; every public method forwards its
 * arguments unchanged to that processor.
 */
package com.zalsaza.api.media;

import com.zalsaza.mediaprocess.MediaProcessor;

public class MediaEditor {

    MediaProcessor processor = new MediaProcessor();

    public MediaEditor() {

    }

    public void setMediaListener(CaptureProgressListener listener) {
        processor.setMediaListener(listener);
    }

    /**
     * Start and end times pass through as given, with no ordering or range check here.
     */
    public void setTimeRange(double startTime, double endTime) {
        processor.setTimeRange(startTime, endTime);

    }

    public void setMetadata(String name, String value) {
        processor.setMetadata(name, value);
    }

    public void start() {
        processor.start();
    }
}
