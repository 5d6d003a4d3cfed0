/*
 * Contract for requesting script materials by title and video type.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import com.garvato.core.IBaseCore;

public interface ScriptMaterialsCore extends IBaseCore {

    public void requestScriptMaterials(String title,int videoType);

}
