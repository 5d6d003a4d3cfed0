/*
 * Maps the host state checks, tried in a fixed order, to an integer app type, defaulting to 0.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import com.yy.mobile.qupaishenqu.HostStateChecker;

public class AppTypeUtil {
    public static int getAppType() {
        return HostStateChecker.isHostStateAnd() ? 1 : (HostStateChecker.isHostState35() ? 2 :
                (HostStateChecker.isHostState108() ? 5 : 0));
    }
}
