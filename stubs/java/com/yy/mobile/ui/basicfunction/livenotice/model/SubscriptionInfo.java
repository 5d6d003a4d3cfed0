// Stand-in for the host app's live-notice SubscriptionInfo record; the plug-in only keeps them in
// lists and reads no field.
package com.yy.mobile.ui.basicfunction.livenotice.model;

public class SubscriptionInfo {
}
