// Stand-in for the host app's own core registrations (the cores the host provides to plug-ins).
package com.yy.mobile.host;

import com.garvato.core.CoreFactory;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.authv.IAuthVCore;
import com.garvato.core.basechannel.ChannelCaptureHelper;
import com.garvato.core.basechannel.ChannelLinkCore;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.micinfo.IChannelMicCore;
import com.garvato.core.lianmai.ILianMaiCore;
import com.garvato.core.live.LiveCore;
import com.garvato.core.media.IMediaCore;
import com.garvato.core.media.IVoiceControlCore;
import com.garvato.core.mobilelive.AuthPermissionClient;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.ent.EntCoreImpl;
import com.garvato.core.ent.IEntCore;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.IUserInfoCore;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.IHandlerCore;
import com.yy.mobile.ui.dialog.DialogLinkManagerCoreImpl;
import com.yy.mobile.ui.dialog.IDialogLinkManagerCore;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;

public class HostCores {

    /** Called once by CoreFactory when it loads. */
    public static void register() {
        CoreFactory.registerCoreClass(IAuthCore.class, AuthCoreImpl.class);
        CoreFactory.registerCoreClass(IHandlerCore.class, HandlerCoreImpl.class);
        CoreFactory.registerCoreClass(ClientNotifier.class, ClientNotifier.class);
        CoreFactory.registerCoreClass(IEntCore.class, EntCoreImpl.class);
        CoreFactory.registerCoreClass(IDialogLinkManagerCore.class, DialogLinkManagerCoreImpl.class);
        CoreFactory.registerCoreClass(INavRestCore.class, HostRouter.NavRestCore.class);
        com.garvato.core.foundation.HostUtilityCores.register();
        CoreFactory.registerCoreClass(IUserCore.class, HostUsers.class);
        CoreFactory.registerCoreClass(IUserInfoCore.class, HostUsers.class);
        CoreFactory.registerCoreClass(IProfileCore.class, HostUsers.class);
        CoreFactory.registerCoreClass(IChannelLinkCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(IChannelMicCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(ILianMaiCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(IMediaCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(IVoiceControlCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(IMobileLiveCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(ILivePluginCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(IAuthVCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(LiveCore.ILiveCore.class, HostChannel.class);
        CoreFactory.registerCoreClass(ChannelLinkCore.class, ChannelLinkCore.class);
        CoreFactory.registerCoreClass(ChannelCaptureHelper.class, ChannelCaptureHelper.class);
        CoreFactory.registerCoreClass(AuthPermissionClient.class, AuthPermissionClient.class);
    }
}
