// Stand-in for the host's file-cache library: a local file holding the data of a url.
package com.yy.mobile.file.data;

public class FileSource implements FileRequestTarget {
    private final String path;
    private final String url;

    public FileSource(String path, String url) {
        this.path = path;
        this.url = url;
    }

    @Override
    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
