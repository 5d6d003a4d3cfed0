// Stand-in for the video SDK's VideoRecordException.
package com.zalsaza.mediarecord;

public class VideoRecordException extends RuntimeException {
    public VideoRecordException(String message) {
        super(message);
    }
}
