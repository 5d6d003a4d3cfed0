// Stand-in for the host app's ent-protocol channel: one message, named by (service id, command id),
// whose body is written by marshal and read by unmarshal.
package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.Uint32;

public interface IEntProtocol {
    Uint32 getServiceId();

    Uint32 getCommandId();

    void marshal(Packet packet);

    void unmarshal(Packet packet);
}
