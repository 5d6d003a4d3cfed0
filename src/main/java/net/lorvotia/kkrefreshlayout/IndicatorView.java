/*
 * Contract for an indicator that supplies its view and can show or hide it.
 */
package net.lorvotia.kkrefreshlayout;

import android.view.View;

public interface IndicatorView {

	View getContentView();
	void show();
	void hide();

}
