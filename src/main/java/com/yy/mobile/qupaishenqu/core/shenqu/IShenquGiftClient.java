package com.yy.mobile.qupaishenqu.core.shenqu;

import com.garvato.core.ICoreClient;

/**
 * Receiver of the gift cores' answers (onQueryFirstGiftInfo, onMoneyMinConfirm, onSendPaidGift, onGiftConfigGet...): delivered by name to methods marked @CoreEvent(coreClientClass = IShenquGiftClient.class).
 */
public interface IShenquGiftClient extends ICoreClient {
}
