package com.yy.mobile.qupaishenqu.core.basketball.bean;

/**
 * The basketball game's resource package and play limits from the remote config: package url and
 * md5, the file whose md5 proves an unpacked package whole, the on/off switch (1 on), and the
 * play counts (first allowed, added per share, most allowed). filePath is where it unpacks.
 */
public class BasketballGameResInfo {
    public String fileUrl;
    public String fileMd5;
    public String verifyFile;
    public String verifyFileMd5;
    public int gameSwitch;
    public int initialPlayableCount;
    public int shareIncrementCount;
    public int maxPlayableCount;
    public String filePath;

    @Override
    public String toString() {
        return "BasketballGameResInfo{fileUrl=" + fileUrl + ", fileMd5=" + fileMd5 + ", gameSwitch=" + gameSwitch
                + ", initialPlayableCount=" + initialPlayableCount + ", shareIncrementCount=" + shareIncrementCount
                + ", maxPlayableCount=" + maxPlayableCount + "}";
    }
}
