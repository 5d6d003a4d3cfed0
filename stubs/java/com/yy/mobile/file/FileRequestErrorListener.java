// Stand-in for the host's file-cache library: another name of FileErrorListener.
package com.yy.mobile.file;

public interface FileRequestErrorListener extends FileErrorListener {
}
