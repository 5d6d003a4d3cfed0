/*
 * Callbacks and size thresholds for a pull-to-refresh header through pull, release and reset.
 */
package net.lorvotia.kkrefreshlayout;

import android.view.View;

public interface RefreshHeader {
	void onPull(float pullDistance);
	void onRelease();
	void onReset();
	View getView();
	int getMinRefreshSize();
	int getRefreshingSize();

}
