/*
 * Loads a video frame into a RecycleImageView off the UI thread, center-cropped to a height/width
 * ratio and cached per path and options. The default image is shown first, and a cached drawable
 * is used unless force is set. Otherwise a background task builds the thumbnail, or a fallback
 * drawable, crops it, caches it and posts it to the UI thread. There it is applied only if this is
 * still the view's latest request.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;

import java.util.Map;
import java.util.WeakHashMap;

public class VideoThumbnailLoader {

	// Latest request per view; only touched on the UI thread.
	private static final Map<RecycleImageView, Object> sLatestRequest = new WeakHashMap<RecycleImageView, Object>();

	
	public static void loadThumbnail(final RecycleImageView imageView, final String path, final ImageOptions options, final double ratio, boolean force, int defaultId){
		 if(imageView!=null) {
	            if (imageView != null) {
	            	imageView.setImageResource(defaultId);
	            }
	            final Object token = new Object();
	            // Each call gets a new token, so a slower earlier load for the same view can't
	            // overwrite a newer one; weak keys let dropped views be collected.
	            sLatestRequest.put(imageView, token);
	            if(!force) {
	                BitmapDrawable ret = ImageLoader.getCachedDrawable(path, options);
	                if (ret != null) {
	                    imageView.setImageDrawable(ret);
	                    return;
	                }
	            }        	
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					Bitmap thumbnail;
					try {
						thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
					} catch (Exception e) {
						Logger.warn("VideoScreenUtil", "devtom-record album createVideoThumbnail error=" + e);
						thumbnail = null;
					}
					if (thumbnail == null) {
						// When no frame can be taken, the bundled wave drawable is used, so the
						// view still gets a result.
						thumbnail = BitmapFactory.decodeResource(AppConfig.getInstance().getContext().getResources(), R.drawable.audiorecordlib_ic_wave);
					}
					if (thumbnail != null) {	
						try {
							int bWidth = thumbnail.getWidth();
							int bHeight = thumbnail.getHeight();
							// if cropping fails the uncropped thumbnail is shown
							bitmap = thumbnail;
							// Worked example: a 512×384 frame with ratio 1.0 gives r = 0.75, which
							// is below the ratio, so the width becomes 384/1.0 = 384 and the crop
							// is 384×384 starting at x = 64. A ratio of 0 skips cropping.
							double r = bHeight;
							r = r / bWidth;
							if (ratio != 0 && r != ratio) {
								if (r > ratio) {
									bHeight = (int) (bWidth * ratio);
								} else {
									bWidth = (int) (bHeight / ratio);
								}
								
								bitmap = Bitmap.createBitmap(thumbnail, (thumbnail.getWidth() - bWidth) / 2, (thumbnail.getHeight() - bHeight) / 2, bWidth, bHeight);
							    // The source is recycled only after a cropped copy exists; an
							    // uncropped result is the thumbnail itself and stays alive.
							    thumbnail.recycle();
							}
						} catch (Exception e) {
							Logger.warn("VideoScreenUtil", "devtom-record album uncatched error=" + e);
						}
					}
					TaskExecutor.ResultTask task = new TaskExecutor.ResultTask() {
						@Override
						public void run() {

							if (getResult() instanceof Bitmap) {
								Bitmap postBmp = (Bitmap) getResult();
								BitmapDrawable bitmapDrawable = new BitmapDrawable(AppConfig.getInstance().getContext().getResources(), postBmp);
								// The drawable is cached even when the view has moved to another
								// request, so a later call for this path can still hit the cache.
								ImageLoader.putCachedDrawable(path, bitmapDrawable, options);
								if(imageView!=null && sLatestRequest.get(imageView) == token) {
									imageView.setImageDrawable(bitmapDrawable);
								}
							}
						}
					};
					task.setResult(bitmap);
					TaskExecutor.postToUiThread(task, 0L);
				}
			});
	}}

}
