// Stand-in for the host's file-cache library: a file request that failed (unchecked, as the library's).
package com.yy.mobile.file;

public class FileRequestException extends RuntimeException {
    public FileRequestException(String message) {
        super(message);
    }

    public FileRequestException(Throwable cause) {
        super(cause);
    }

    public FileRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
