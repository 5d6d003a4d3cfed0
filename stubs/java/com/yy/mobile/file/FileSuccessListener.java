// Stand-in for the host's file-cache library: success callback of a FileManager request.
package com.yy.mobile.file;

public interface FileSuccessListener<T> {
    void onSuccess(T result);
}
