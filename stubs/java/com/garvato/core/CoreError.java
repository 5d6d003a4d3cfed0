// Stand-in for the host app's core framework: an error a core reports to its clients.
package com.garvato.core;

public class CoreError {
    public int code;
    public String message;
    public Throwable throwable;

    public CoreError(int code, String message) {
        this(code, message, null);
    }

    public CoreError(int code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "CoreError{code=" + code + ", message=" + message + "}";
    }
}
