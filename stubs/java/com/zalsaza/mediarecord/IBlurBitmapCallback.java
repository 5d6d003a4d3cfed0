// Stand-in for the video SDK's IBlurBitmapCallback.
package com.zalsaza.mediarecord;

import android.graphics.Bitmap;

public interface IBlurBitmapCallback {
    void onBlurCallback(Bitmap bitmap);
}
