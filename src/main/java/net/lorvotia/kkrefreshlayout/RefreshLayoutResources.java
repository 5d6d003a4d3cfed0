/*
 * Gathers the library's R attribute, layout, view and string ids into nested constant classes so
 * code reaches them through one place.
 */
package net.lorvotia.kkrefreshlayout;

public final class RefreshLayoutResources {
	public final static class Styleable{
		/**
		 * Each index is the position of its attribute in the KKRefreshLayout array below, so the
		 * two must keep the same order; for example index 2 reads rlLoadMoreEnable from a
		 * TypedArray obtained with that array.
		 */
		public final static int KKRefreshLayout_rlOrientation=0;
		public final static int KKRefreshLayout_rlRefreshEnable=1;
		public final static int KKRefreshLayout_rlLoadMoreEnable=2;
		public final static int[] KKRefreshLayout=new int[]{
			R.attr.rlOrientation,
			R.attr.rlRefreshEnable,
			R.attr.rlLoadMoreEnable,
		};
	}

	public final static class LayoutIds{
		public final static int kk_rl_default_footer_view=R.layout.kk_rl_default_footer_view;
		public final static int kk_rl_default_header_view=R.layout.kk_rl_default_header_view;
	}

	public final static class ViewIds{
		public final static int horizontal=R.id.horizontal;
		public final static int vertical=R.id.vertical;
		public final static int infoTv=R.id.infoTv;
		public final static int loadingPb=R.id.loadingPb;
	}

	public final static class StringIds{
		public final static int kk_rl_loading_more=R.string.kk_rl_loading_more;
		public final static int kk_rl_no_more_data=R.string.kk_rl_no_more_data;
		public final static int kk_rl_pull_to_refresh=R.string.kk_rl_pull_to_refresh;
		public final static int kk_rl_refreshing=R.string.kk_rl_refreshing;
		public final static int kk_rl_release_to_refresh=R.string.kk_rl_release_to_refresh;
	}
}
