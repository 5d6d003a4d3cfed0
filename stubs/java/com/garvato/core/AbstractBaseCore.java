// Stand-in for the host app's core framework: base class of core implementations.
package com.garvato.core;

import android.content.Context;

import com.garvato.core.ent.IEntCore;
import com.garvato.core.ent.protos.IEntProtocol;

public abstract class AbstractBaseCore implements IBaseCore {

    protected Context getContext() {
        return ICoreManagerBase.getContext();
    }

    protected void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        ICoreManagerBase.notifyClients(clientClass, methodName, args);
    }

    /** Sends a message on the host's ent channel; returns its context id, null without a channel. */
    protected String sendEntRequest(IEntProtocol protocol) {
        IEntCore ent = ICoreManagerBase.getEntCore();
        return ent == null ? null : ent.send(protocol);
    }
}
