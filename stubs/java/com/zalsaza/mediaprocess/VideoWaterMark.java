// Stand-in for the video SDK's VideoWaterMark.
package com.zalsaza.mediaprocess;

public class VideoWaterMark {
    public static class WaterMarkInfo {
        public String path;
        public int x;
        public int y;
    }
}
