// Stand-in for the face/effect library's ElbeDex: contexts are plain ids (nothing renders here).
package com.elbedex;

public class ElbeDex {
    /** Face data of one frame. */
    public static class OF_FrameData {
        public int faceCount;
    }

    private static int nextContext = 1;

    public static synchronized int createContext() {
        return nextContext++;
    }

    public static void destroyContext(int context) {
    }

    public static void setConfigBool(int context, int key, boolean value) {
    }
}
