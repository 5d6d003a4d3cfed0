// Stand-in for the host app's AlertEvent: one failure the alert monitor counts and reports.
package com.garvato.core.alertmonitor;

import java.util.concurrent.atomic.AtomicLong;

public class AlertEvent {

    public enum AlertEventErrorType {
        PROTOCOL_NOT_ACK, PROTOCOL_RESULT_ABNORMAL, RECORD_AUDIO_FAIL, TRANSCODE_VIDEO_STATISTIC,
        TRANS_CODE_FAIL, UPLOAD_VIDEO_FAIL
    }

    private static final AtomicLong IDS = new AtomicLong();
    private final long id = IDS.incrementAndGet();
    protected final AlertEventErrorType errorType;
    public String description;

    public AlertEvent(AlertEventErrorType errorType) {
        this.errorType = errorType;
    }

    public long getId() {
        return id;
    }

    /** Events of one key are counted together. */
    public String getEventKey() {
        return String.valueOf(errorType);
    }

    public String getAlertKey() {
        return getEventKey();
    }

    public String getContent() {
        return description;
    }

    public boolean isTriggerImmediately() {
        return false;
    }

    public boolean isExpirable() {
        return true;
    }

    /** Milliseconds after which an unreported event is dropped. */
    public long getExpireTime() {
        return 5 * 60 * 1000L;
    }

    public void setDesc(String desc) {
        description = desc;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getEventKey() + ", " + description + "}";
    }
}
