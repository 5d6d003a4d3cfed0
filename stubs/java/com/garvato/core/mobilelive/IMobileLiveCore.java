// Stand-in for the host app's IMobileLiveCore.
package com.garvato.core.mobilelive;

import com.garvato.core.IBaseCore;

public interface IMobileLiveCore extends IBaseCore {
    boolean isLiveReady();

    boolean isHasAudioPermission();

    boolean isHasCameraPermission();

    boolean hasCameraAuthority();

    void startAnchorAuth(AnchorAuthParam param);
}
