/*
 * Notifies a play view's owner of refreshed play details or a deleted video.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;

public interface SmallVideoPlayCallback {
	void onPlayInfoChanged(SmallVideoPlayInfo info);

	void onDeleted();
}
