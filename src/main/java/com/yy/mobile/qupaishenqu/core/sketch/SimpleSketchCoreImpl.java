/*
 * Adapts the full sketch core to the simple sketch interface. Refreshing reloads the sketch cache
 * file, and the last-sketch query copies a few fields of the current user's newest draft into a
 * new SimpleSketchInfo.
 */
package com.yy.mobile.qupaishenqu.core.sketch;

import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.Sketch.ISimpleSketchCore;
import com.garvato.core.Sketch.SimpleSketchInfo;

import java.util.List;

public class SimpleSketchCoreImpl extends AbstractBaseCore implements ISimpleSketchCore {

    @Override
    public void refreshSketch() {
        SketchCore sketchCore = ICoreManagerBase.getCore(SketchCore.class);
        sketchCore.loadCache();
    }

    @Override
    public List<SimpleSketchInfo> getSimpleSketchList() {
        return null;
    }

    @Override
    public SimpleSketchInfo getLastSimpleSketch() {
        SketchCore sketchCore = ICoreManagerBase.getCore(SketchCore.class);
        List<SketchInfo> sketchList = sketchCore.getSketchList();

        SimpleSketchInfo simpleSketchInfo = null;
        // getSketchList keeps insertion order, so the tail is the most recently saved draft; a
        // null or empty list makes this return null.
        if (null != sketchList && sketchList.size() != 0) {
            simpleSketchInfo = new SimpleSketchInfo();
            SketchInfo sketchInfo = sketchList.get(sketchList.size() - 1);
            simpleSketchInfo.mCoverPath = sketchInfo.mCoverPath;
            // Long.valueOf parses the string uid and throws NumberFormatException if it is not
            // numeric.
            simpleSketchInfo.mUid = Long.valueOf(sketchInfo.mUid);
            simpleSketchInfo.mMusicName = sketchInfo.mMusicName;
            simpleSketchInfo.worksType = "3";
        }
        return simpleSketchInfo;
    }
}
