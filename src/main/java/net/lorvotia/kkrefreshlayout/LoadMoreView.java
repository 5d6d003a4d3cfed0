/*
 * Callbacks and size queries for a footer that follows pulling, loading and reset, and reports its
 * state.
 */
package net.lorvotia.kkrefreshlayout;

import android.view.View;

public interface LoadMoreView {
	void onPull(float pullDistance);
	void onLoading();
	void onReset();
	int getLoadingSize();
	View getView();
	int getMaxSize();
	int getLoadMoreState();
	int getMinLoadMoreSize();
}
