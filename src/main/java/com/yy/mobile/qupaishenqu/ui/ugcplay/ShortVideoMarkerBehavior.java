/*
 * Declares no methods; it only extends IComponentBehavior.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponentBehavior;

public interface ShortVideoMarkerBehavior extends IComponentBehavior {
}
