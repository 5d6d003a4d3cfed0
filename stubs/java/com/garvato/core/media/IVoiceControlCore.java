// Stand-in for the host app's IVoiceControlCore.
package com.garvato.core.media;

import com.garvato.core.IBaseCore;

public interface IVoiceControlCore extends IBaseCore {
    void setVoiceEnabled(boolean enabled);

    void setVoiceMuted(boolean muted);
}
