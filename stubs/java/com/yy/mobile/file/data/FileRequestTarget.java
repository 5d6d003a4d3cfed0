// Stand-in for the host's file-cache library: the file a data.FileRequest writes.
package com.yy.mobile.file.data;

public interface FileRequestTarget {
    String getPath();
}
