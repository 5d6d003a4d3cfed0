// Stand-in for the host app's ScrollPauseListener: PauseOnScrollListener under the older name.
package com.yy.mobile.image;

import android.widget.AbsListView;

public class ScrollPauseListener extends PauseOnScrollListener {

    public ScrollPauseListener(boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener listener) {
        super(pauseOnScroll, pauseOnFling, listener);
    }
}
