// Stand-in for the host's disk cache: text values kept one file per key in a folder; when the folder
// grows past its limit, the least recently written files go first.
package com.yy.mobile.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache {
    private final File dir;
    private final long maxSize;

    private DiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
        dir.mkdirs();
    }

    public static DiskCache open(File dir, long maxSize) {
        return new DiskCache(dir, maxSize);
    }

    private File file(String key) {
        return new File(dir, key.replace(File.separatorChar, '_'));
    }

    public synchronized String get(String key) throws IOException {
        File f = file(key);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    public synchronized void put(String key, String value) {
        try {
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        trim();
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    private void trim() {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
