// Stand-in for the host app's ent-protocol channel: the client events (onReceive, onReceiveWithContext,
// onError, onSvcConnectChange), dispatched through the core framework to methods marked
// @CoreEvent(IEntClient.class).
package com.garvato.core.ent;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.v2.EntContextV2;

public interface IEntClient extends ICoreClient {
    enum SvcConnectState {
        STATE_INIT, STATE_CONNECTING, STATE_READY, STATE_ERROR
    }

    void onReceive(IEntProtocol protocol);

    void onReceiveWithContext(IEntProtocol protocol, EntContextV2 context);

    void onError(IEntProtocol protocol, EntError error);

    void onSvcConnectChange(SvcConnectState state);
}
