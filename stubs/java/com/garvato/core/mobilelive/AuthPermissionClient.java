// Stand-in for the host app's AuthPermissionClient.
package com.garvato.core.mobilelive;

public class AuthPermissionClient {

    /** The host's record of the camera permission check: granted in the stand-in. */
    public boolean hasCameraAuth() {
        return true;
    }

    public boolean hasAudioAuth() {
        return true;
    }
}
