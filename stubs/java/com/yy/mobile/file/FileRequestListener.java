// Stand-in for the host's file-cache library: another name of FileResponseListener.
package com.yy.mobile.file;

public interface FileRequestListener<T> extends FileResponseListener<T> {
}
