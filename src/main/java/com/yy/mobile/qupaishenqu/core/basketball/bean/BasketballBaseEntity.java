package com.yy.mobile.qupaishenqu.core.basketball.bean;

import android.os.Parcelable;

/**
 * Common type of the basketball share-card entities (normal, star, PK), passed in a Parcel, with
 * the card's pictures (drawable ids of the QR code, background and tip; 0 keeps the layout's).
 */
public abstract class BasketballBaseEntity implements Parcelable {
    public int qrCodeResId;
    public int backgroundResId;
    public int tipResId;
}
