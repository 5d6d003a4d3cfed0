/*
 * Extracts the entries of a zip archive into a target directory, recreating its folder layout. The
 * string overloads turn their arguments into File objects and end in one unzip that opens the
 * archive and closes it in a finally block. extractEntries walks the entries in order, rejects any
 * that resolve outside the target, creates missing parent folders, then makes a directory or
 * streams the entry's bytes to a file.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipExtractor {
    /**
     * Closes the stream when extraction finishes, and also when extractEntries throws before
     * the exception propagates.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis =
            new ZipInputStream(new CheckedInputStream(new FileInputStream(zipFile), new CRC32()));
        try {
            extractEntries(targetDirectory, zis);
        } finally {
            zis.close();
        }
    }

    public static void unzip(String zipFile, String targetDirectory) throws IOException {
        unzip(new File(zipFile), targetDirectory);
    }

    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        unzip(zipFile, new File(targetDirectory));
    }

    private static void extractEntries(File targetDirectory, ZipInputStream zis) throws IOException {
        ZipEntry entry = null;
        String targetPath = targetDirectory.getCanonicalPath();
        while ((entry = zis.getNextEntry()) != null) {
            File entryFile = new File(targetDirectory.getPath()+File.separator+entry.getName());
            // Reject entries that would be written outside the target directory
            String entryPath = entryFile.getCanonicalPath();
            // The separator suffix matters: with target /data/t, entry ../t2/a resolves to
            // /data/t2/a, which starts with /data/t but not /data/t/, so it is rejected.
            if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                throw new IOException("Entry is outside of the target directory: " + entry.getName());
            }
            // Runs for every entry, so a file still gets its folders when the archive has no
            // separate entries for its parent directories.
            ensureParentDirs(entryFile);
            if (entry.isDirectory()) {
                entryFile.mkdirs();
            } else {
                writeEntry(entryFile, zis);
            }
            zis.closeEntry();
        }
    }

    private static void writeEntry(File entryFile, ZipInputStream in) throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(entryFile));
        int size = 1024;
        byte[] buffer = new byte[size];
        int n = -1;
        try {
            // read returns -1 at the end of the current entry, not of the archive, so each call
            // copies exactly one entry.
            while ((n = in.read(buffer, 0, size)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the output is closed here, because the zip stream belongs to the caller and
            // must stay open for the entries that follow.
            out.close();
        }
    }

    private static void ensureParentDirs(File file) {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            // Recursing before mkdir creates the ancestors from the top down, so each single-level
            // mkdir finds its parent already in place.
            ensureParentDirs(parent);
            parent.mkdir();
        }
    }
}
