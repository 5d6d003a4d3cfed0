// Stand-in for the host app's FuncAlertEvent: a failed function (record, edit, upload) with its parameters.
package com.garvato.core.alertmonitor;

import java.util.LinkedHashMap;
import java.util.Map;

public class FuncAlertEvent extends AlertEvent {

    public enum UgcFunction {
        EDIT_VIDEO, RECORD_AUDIO, UPLOAD_VIDEO
    }

    private final UgcFunction function;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String message;

    public FuncAlertEvent(UgcFunction function, AlertEventErrorType errorType) {
        super(errorType);
        this.function = function;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void putExtra(String key, String value) {
        params.put(key, value);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }

    @Override
    public String getEventKey() {
        return function + ":" + errorType;
    }

    @Override
    public String getContent() {
        return (message != null ? message : description) + " " + params;
    }
}
