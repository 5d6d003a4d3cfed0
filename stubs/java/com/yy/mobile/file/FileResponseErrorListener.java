// Stand-in for the host's file-cache library: failure callback under its other method name.
package com.yy.mobile.file;

public interface FileResponseErrorListener {
    void onErrorResponse(FileRequestException e);
}
