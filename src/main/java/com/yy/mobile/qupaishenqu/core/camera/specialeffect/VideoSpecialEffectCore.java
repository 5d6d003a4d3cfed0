/*
 * Contract for requesting the list of video special effects of a type.
 */
package com.yy.mobile.qupaishenqu.core.camera.specialeffect;

import com.garvato.core.IBaseCore;

public interface VideoSpecialEffectCore extends IBaseCore {

    void requestVideoSpecialEffectInfoList(String stype);
}
