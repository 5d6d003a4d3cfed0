// Stand-in for the host app's cavalier core: there are no viewer tasks, so the reward is 0.
package com.garvato.core.cavalier;

import com.garvato.core.ICoreManagerBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CavalierCoreImpl implements IBaseCavalierCore {

    @Override
    public String getDateStr() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    @Override
    public void queryTaskReward() {
        ICoreManagerBase.notifyClients(ICavalierClient.class, "onTaskReward", 0);
    }
}
