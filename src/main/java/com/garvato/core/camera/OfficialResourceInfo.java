package com.garvato.core.camera;

/**
 * An official edit resource (music, gif, picture or dtt label) from the resource chart, with the
 * local path it downloads to. Lists of them sort by the chart's sorting value.
 */
public class OfficialResourceInfo implements Comparable<OfficialResourceInfo> {
    public static final long KIND_MUSIC = 1;
    public static final long KIND_GIF = 2;
    public static final long KIND_IMAGE = 3;
    public static final long KIND_DTT = 4;

    public long id;
    public long ctime;
    public String dpi;
    public long kind;
    public int os;
    public long sorting;
    public int status;
    public String tagNum;
    public String url;
    public String iconUrl;
    public String title;
    public String version;
    public String path;
    public boolean isDownload;
    public int index = -1;

    @Override
    public int compareTo(OfficialResourceInfo other) {
        return Long.compare(sorting, other.sorting);
    }
}
