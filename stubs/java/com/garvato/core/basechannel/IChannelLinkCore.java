// Stand-in for the host app's IChannelLinkCore.
package com.garvato.core.basechannel;

import com.garvato.core.IBaseCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;

import java.util.List;

public interface IChannelLinkCore extends IBaseCore {
    ChannelState getChannelState();

    ChannelInfo getCurrentChannelInfo();

    long getCurrentTopMicId();

    List<Long> getMicUids();

    void inviteResponse(long uid, boolean accept);

    void clearId3ReqIds();

    void hangup();

    void leaveChannel();

    void onLocalWorkPageOpen();

    void onRecordStart();
}
