// Stand-in for the face/effect library's ElbeDexApi: contexts are plain ids.
package com.elbedex;

public class ElbeDexApi {
    public static int createContext() {
        return ElbeDex.createContext();
    }

    public static void destroyContext(int context) {
    }
}
