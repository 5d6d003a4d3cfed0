// Stand-in for the host app's GiftConfigType: the kinds of gift in the gift config.
package com.garvato.core.gift;

public enum GiftConfigType {
    FreeGift, PaidGift, GiftCombo
}
