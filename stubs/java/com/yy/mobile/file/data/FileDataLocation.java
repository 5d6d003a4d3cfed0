// Stand-in for the host's file-cache library: another name of FileDataParam.
package com.yy.mobile.file.data;

public interface FileDataLocation extends FileDataParam {
}
