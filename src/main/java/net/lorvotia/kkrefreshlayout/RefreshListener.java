/*
 * Receives requests to refresh or to load more data.
 */
package net.lorvotia.kkrefreshlayout;

public interface RefreshListener {

	void onRefresh();
	void onLoadMore();

}
