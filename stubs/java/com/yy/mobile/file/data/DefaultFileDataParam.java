// Stand-in for the host's file-cache library: a data file in a folder.
package com.yy.mobile.file.data;

public class DefaultFileDataParam implements FileDataParam {
    private final String dir;
    private final String name;

    public DefaultFileDataParam(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    @Override public String getDataDir() { return dir; }
    @Override public String getDataName() { return name; }
}
