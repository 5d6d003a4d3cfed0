/*
 * Callback interface that receives a ScriptInfo through onScriptInfo.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

public interface ScriptInfoListener {

    void onScriptInfo(ScriptInfo info);
}
