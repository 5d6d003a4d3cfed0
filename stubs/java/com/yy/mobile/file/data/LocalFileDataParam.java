// Stand-in for the host's file-cache library: another name of DefaultFileDataParam.
package com.yy.mobile.file.data;

public class LocalFileDataParam extends DefaultFileDataParam implements FileDataLocation {
    public LocalFileDataParam(String dir, String name) {
        super(dir, name);
    }
}
