package com.yy.mobile.qupaishenqu.core.basketball.bean;

import android.os.Parcelable;

/**
 * Common type of the basketball share-card entities (normal, star, PK), passed in a Parcel.
 */
public abstract class BasketballBaseEntity implements Parcelable {
}
