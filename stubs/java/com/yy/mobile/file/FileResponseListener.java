// Stand-in for the host's file-cache library: success callback (main thread).
package com.yy.mobile.file;

public interface FileResponseListener<T> {
    void onResponse(T response);
}
