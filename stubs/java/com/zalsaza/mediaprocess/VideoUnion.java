// Stand-in for the video SDK's VideoUnion: the clips placed on one canvas.
package com.zalsaza.mediaprocess;

public class VideoUnion {
    public static class Clip {
        public int x;
        public int y;
        public int width;
        public int height;
        public String path;
    }
}
