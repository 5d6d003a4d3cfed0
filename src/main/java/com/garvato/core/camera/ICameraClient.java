package com.garvato.core.camera;

import com.garvato.core.ICoreClient;

/**
 * Client key of the camera core's notifications (upload state, export, union, sketches...):
 * receivers mark their handlers with @CoreEvent(coreClientClass = ICameraClient.class).
 */
public interface ICameraClient extends ICoreClient {
}
