// Stand-in for the host app's ProtocolAlertEvent: a protocol request that got no or a bad answer.
package com.garvato.core.alertmonitor;

public class ProtocolAlertEvent extends AlertEvent {

    private final int maxType;
    private final int minType;
    private String detail;

    public ProtocolAlertEvent(int maxType, int minType, AlertEventErrorType errorType) {
        super(errorType);
        this.maxType = maxType;
        this.minType = minType;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String getEventKey() {
        return errorType + ":" + maxType + "/" + minType;
    }

    @Override
    public String getContent() {
        return detail != null ? detail : description;
    }
}
