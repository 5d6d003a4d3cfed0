/*
 * Groups a sketch's info, its text, and a flag saying one exists.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo;

import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;

public class SketchData {
    public SketchInfo sketchInfo;
    public boolean hasSketch = false;
    public String sketchText;
}
