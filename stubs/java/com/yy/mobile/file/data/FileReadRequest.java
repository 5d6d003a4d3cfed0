// Stand-in for the host's file-cache library: another name of FileGetRequest.
package com.yy.mobile.file.data;

import android.content.Context;

public class FileReadRequest extends FileGetRequest {
    public FileReadRequest(Context context, FileDataParam param) {
        super(context, param);
    }
}
