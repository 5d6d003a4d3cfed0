// Stand-in for the host app's SimpleSketchInfo: what the host shows of a draft.
package com.garvato.core.Sketch;

public class SimpleSketchInfo {
    public String mCoverPath;
    public long mUid;
    public String mMusicName;
    public String worksType;
}
