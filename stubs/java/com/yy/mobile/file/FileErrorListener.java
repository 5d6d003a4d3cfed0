// Stand-in for the host's file-cache library: failure callback (main thread).
package com.yy.mobile.file;

public interface FileErrorListener {
    void onError(FileRequestException e);
}
