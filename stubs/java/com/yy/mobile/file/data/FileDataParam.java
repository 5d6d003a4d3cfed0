// Stand-in for the host's file-cache library: where one cached data file lives (folder and name).
package com.yy.mobile.file.data;

import java.io.File;

public interface FileDataParam {
    String getDataDir();

    String getDataName();

    default File getFile() {
        return new File(getDataDir(), getDataName());
    }
}
