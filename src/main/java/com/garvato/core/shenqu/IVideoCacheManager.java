/*
 * Declares a cache keyed by URL: saveCache stores bytes with a length and play time, getCacheEntry
 * looks up a VideoCacheEntry, and deleteCache removes one. Each entry holds the URL, the path of
 * its file on disk and a checksum, and can delete or measure that file itself.
 */
package com.garvato.core.shenqu;

import com.yy.mobile.util.valid.StringUtils;

import java.io.File;
import java.io.Serializable;

/**
 * VideoCacheManager
 **/
public interface IVideoCacheManager {

    VideoCacheEntry getCacheEntry(String url);

    void saveCache(String url, long length, int playtime, byte[] data);

    void deleteCache(String url);

    class VideoCacheEntry implements Serializable {
        public String mUrl;
        public String mCachePath;
        public String mChecksum;

        public VideoCacheEntry(String url, String cachePath, String checksum) {
            this.mUrl = url;
            this.mCachePath = cachePath;
            this.mChecksum = checksum;
            // Construction throws IllegalArgumentException when any of the three strings is empty
            // by StringUtils.isEmpty, so every built entry has all three set.
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(cachePath) || StringUtils.isEmpty(checksum)) {
                throw new IllegalArgumentException("url or cachePaht or checksum can not be null");
            }
        }

        public String getUrl() {
            return mUrl;
        }

        public String getCachePath() {
            return mCachePath;
        }

        public String getChecksum() {
            return mChecksum;
        }

        public boolean deleteCacheFile() {
            return (new File(mCachePath)).delete();
        }

        public long getCacheFileSize() {
            File file = new File(mCachePath);
            // A missing file reports 0, the same as an empty file.
            if (!file.exists()) {
                return 0;
            } else {
                return file.length();
            }
        }
    }
}
