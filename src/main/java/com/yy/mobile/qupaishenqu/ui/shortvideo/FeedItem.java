/*
 * Common base type for every entry the attention list adapter holds.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

public abstract class FeedItem {

}
