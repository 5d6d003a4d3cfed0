// Stand-in for the host app's ent-protocol channel: sends a message to the backend; replies come
// back as IEntClient events.
package com.garvato.core.ent;

import com.garvato.core.IBaseCore;
import com.garvato.core.ent.protos.IEntProtocol;

public interface IEntCore extends IBaseCore {
    /** Sends the request; returns the context id its reply is delivered with. */
    String send(IEntProtocol protocol);

    String sendRequest(IEntProtocol protocol);

    String sendRequest(IEntProtocol protocol, DefaultEntRetryPolicy policy);

    IEntClient.SvcConnectState getSvcConnectState();

    String formatProtocol(IEntProtocol protocol);
}
