// Stand-in for the host app's simple draft core interface: the host's view of the plug-in's drafts.
package com.garvato.core.Sketch;

import com.garvato.core.IBaseCore;

import java.util.List;

public interface ISimpleSketchCore extends IBaseCore {
    void refreshSketch();

    List<SimpleSketchInfo> getSimpleSketchList();

    SimpleSketchInfo getLastSimpleSketch();
}
