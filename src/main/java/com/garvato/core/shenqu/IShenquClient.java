package com.garvato.core.shenqu;

import com.garvato.core.ICoreClient;

/**
 * Receiver of IShenquCore's answers. Events are delivered by name to methods marked
 * @CoreEvent(coreClientClass = IShenquClient.class), so a client writes only the events it needs.
 */
public interface IShenquClient extends ICoreClient {
}
