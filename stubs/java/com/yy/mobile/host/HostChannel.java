// Stand-in for the host app's live-channel cores (channel link, mic queue, link-mic, media, voice,
// mobile live, live plug-in, verified badges): the user is in no channel and not live; each request is logged.
package com.yy.mobile.host;

import android.app.Activity;
import android.util.Log;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.authv.IAuthVClient;
import com.garvato.core.authv.IAuthVCore;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.micinfo.IChannelMicCore;
import com.garvato.core.channel.micinfo.MicTopInfo;
import com.garvato.core.lianmai.ILianMaiCore;
import com.garvato.core.live.LiveCore;
import com.garvato.core.media.IMediaCore;
import com.garvato.core.media.IVoiceControlCore;
import com.garvato.core.mobilelive.AnchorAuthParam;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.garvato.core.mobilelive.IMobileLiveCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostChannel extends AbstractBaseCore implements IChannelLinkCore, IChannelMicCore, ILianMaiCore,
        IMediaCore, IVoiceControlCore, IMobileLiveCore, ILivePluginCore, IAuthVCore, LiveCore.ILiveCore {
    private static final String TAG = "HostChannel";

    private static void log(String what) {
        Log.i(TAG, what);
    }

    // ---- channel
    @Override
    public ChannelState getChannelState() {
        return ChannelState.No_Channel;
    }

    @Override
    public ChannelInfo getCurrentChannelInfo() {
        return new ChannelInfo();
    }

    @Override
    public long getCurrentTopMicId() {
        return 0;
    }

    @Override
    public List<Long> getMicUids() {
        return new ArrayList<>();
    }

    @Override
    public void inviteResponse(long uid, boolean accept) {
        log("inviteResponse " + uid + " " + accept);
    }

    @Override
    public void clearId3ReqIds() {
    }

    @Override
    public void hangup() {
        log("hangup");
    }

    @Override
    public void leaveChannel() {
        log("leaveChannel");
    }

    @Override
    public void onLocalWorkPageOpen() {
        log("onLocalWorkPageOpen");
    }

    @Override
    public void onRecordStart() {
        log("onRecordStart");
    }

    @Override
    public MicTopInfo getTopMicInfo() {
        return null;
    }

    // ---- link mic
    @Override
    public boolean isPhoneLow() {
        return false;
    }

    @Override
    public boolean hasPendingLianMai() {
        return false;
    }

    @Override
    public boolean isAudienceLianMai() {
        return false;
    }

    @Override
    public void sendInvite(long uid, long inviter, long invitee, long topSid, long subSid, int type, String extend) {
        log("sendInvite " + inviter + "->" + invitee + " type " + type);
    }

    @Override
    public void responseLianMai(long uid, long inviter, long invitee, long topSid, long subSid, int accept) {
        log("responseLianMai " + inviter + "->" + invitee + " " + accept);
    }

    @Override
    public void setLianMaiFlag(boolean flag) {
    }

    @Override
    public void setAuthTime(String title) {
    }

    // ---- media
    @Override
    public void stopMedia() {
        log("stopMedia");
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {
        log("setVoiceEnabled " + enabled);
    }

    @Override
    public void setVoiceMuted(boolean muted) {
        log("setVoiceMuted " + muted);
    }

    // ---- mobile live
    @Override
    public boolean isLiveReady() {
        return false;
    }

    @Override
    public boolean isHasAudioPermission() {
        return true;
    }

    @Override
    public boolean isHasCameraPermission() {
        return true;
    }

    @Override
    public boolean hasCameraAuthority() {
        return true;
    }

    @Override
    public void startAnchorAuth(AnchorAuthParam param) {
        log("startAnchorAuth " + param.title);
    }

    @Override
    public void toWebPage(Activity activity, String url, boolean fullScreen) {
        HostPageActivity.open(activity, "网页", url);
    }

    @Override
    public long getCurrentLiveId() {
        return -1;
    }

    @Override
    public int getLiveState() {
        return -1;
    }

    @Override
    public void resetLiveState() {
    }

    @Override
    public void stopLive() {
        log("stopLive");
    }

    // ---- verified badges: none
    @Override
    public void queryAuthV(long uid, Map<String, String> extend) {
        notifyClients(IAuthVClient.class, "onGetAuthVList", 0, new HashMap<Long, Object>(), new HashMap<String, String>());
    }

    @Override
    public void queryAuthVList(long uid, Map<String, String> extend) {
        queryAuthV(uid, extend);
    }

    @Override
    public void requestAuthVList(long uid, Map<String, String> extend) {
        queryAuthV(uid, extend);
    }
}
