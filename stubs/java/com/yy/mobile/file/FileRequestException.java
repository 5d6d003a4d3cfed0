// Stand-in for the host's file-cache library: a file request that failed.
package com.yy.mobile.file;

public class FileRequestException extends Exception {
    public FileRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
