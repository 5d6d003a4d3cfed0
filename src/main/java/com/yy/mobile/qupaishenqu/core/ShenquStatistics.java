/*
 * Sends one statistics event under the fixed code "50401" for the current uid, with two
 * properties: the converted script group id and the script id.
 */
package com.yy.mobile.qupaishenqu.core;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class ShenquStatistics {

    public static void reportEvent(String eventId, long scriptGroupId, long scriptId) {
        Property property = new Property();
        // key1 holds the group id after conversion by ShenquUtils, not the raw argument.
        property.putString("key1", String.valueOf(ShenquUtils.convertScriptGroupId(scriptGroupId)));
        property.putString("key2", String.valueOf(scriptId));
        ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(
                LoginUtil.getUid(), "50401", eventId, property);
    }

}
