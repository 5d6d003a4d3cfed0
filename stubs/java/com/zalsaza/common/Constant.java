// Stand-in for the video SDK's Constant.
package com.zalsaza.common;

public class Constant {
    public enum ScaleMode {
        AspectFit, AspectFill, FillParent
    }
}
