package com.yy.mobile.qupaishenqu.core.camera.script;

import com.garvato.core.ICoreClient;

/**
 * Client key of the script materials core's notifications.
 */
public interface IScriptMaterialClient extends ICoreClient {
}
