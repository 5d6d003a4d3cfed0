// Stand-in for the host app's ILianMaiCore.
package com.garvato.core.lianmai;

import com.garvato.core.IBaseCore;

public interface ILianMaiCore extends IBaseCore {
    boolean isPhoneLow();

    boolean hasPendingLianMai();

    boolean isAudienceLianMai();

    void sendInvite(long uid, long inviter, long invitee, long topSid, long subSid, int type, String extend);

    void responseLianMai(long uid, long inviter, long invitee, long topSid, long subSid, int accept);

    void setLianMaiFlag(boolean flag);

    void setAuthTime(String title);
}
