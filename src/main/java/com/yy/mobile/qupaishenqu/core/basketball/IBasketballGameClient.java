package com.yy.mobile.qupaishenqu.core.basketball;

import com.garvato.core.ICoreClient;

/**
 * Client key of the basketball game core's notifications.
 */
public interface IBasketballGameClient extends ICoreClient {
}
