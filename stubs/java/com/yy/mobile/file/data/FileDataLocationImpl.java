// Stand-in for the host's file-cache library: another name of DefaultFileDataParam.
package com.yy.mobile.file.data;

public class FileDataLocationImpl extends DefaultFileDataParam implements FileDataLocation {
    public FileDataLocationImpl(String dir, String name) {
        super(dir, name);
    }
}
