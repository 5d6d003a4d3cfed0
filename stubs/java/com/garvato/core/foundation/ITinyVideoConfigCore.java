// Stand-in for the host app's short-video config core: switches the host sets for the plug-in.
package com.garvato.core.foundation;

import com.garvato.core.IBaseCore;

public interface ITinyVideoConfigCore extends IBaseCore {
    /** Encoder settings text, empty for none. */
    String getMediaRecorderSettings();

    boolean isTinyVideoEnabled();

    boolean isTinyVideoCoPlaySwitchOpened();

    /** null while not known yet. */
    Boolean shouldShowSameCityTab();
}
