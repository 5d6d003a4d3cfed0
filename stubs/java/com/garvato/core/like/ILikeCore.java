// Stand-in for the host app's like core.
package com.garvato.core.like;

import com.garvato.core.IBaseCore;

public interface ILikeCore extends IBaseCore {
    void addLike(long resId, long resType);

    void addUnlimitedLike(long resId, long count);

    void queryIsLike(long uid, long resId, long resType);
}
