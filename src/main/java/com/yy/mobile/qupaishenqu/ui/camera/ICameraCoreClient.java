package com.yy.mobile.qupaishenqu.ui.camera;

import com.garvato.core.ICoreClient;

/**
 * Client key of the camera screens' notifications (cover chosen, etc.).
 */
public interface ICameraCoreClient extends ICoreClient {
}
