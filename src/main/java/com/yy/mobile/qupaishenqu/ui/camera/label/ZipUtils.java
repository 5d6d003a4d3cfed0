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

public abstract class ZipUtils {
    public ZipUtils() {
    }

    /**
     * Extracts every entry of the archive into the target directory. Entries whose resolved path
     * is outside that directory are skipped without any error.
     */
    public static void unzipFile(File file, File file1) throws IOException {
        CheckedInputStream checkedinputstream = new CheckedInputStream(new FileInputStream(file), new CRC32());
        ZipInputStream zipinputstream = new ZipInputStream(checkedinputstream);
        try {
            extractEntries(file1, zipinputstream);
        } finally {
            zipinputstream.close();
        }
    }

    public static void unzipFileToPath(File file, String s) throws IOException {
        unzipFile(file, new File(s));
    }

    private static void extractEntries(File file, ZipInputStream zipinputstream) throws IOException {
        ZipEntry zipentry;
        while ((zipentry = zipinputstream.getNextEntry()) != null) {
            // The entry name is joined to the target path as is. The canonical-path check below
            // decides whether it is written.
            File file1 = new File(file.getPath() + File.separator + zipentry.getName());
            // skip entries whose path would leave the target directory
            if (file1.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                // Parents are created first, so a file entry can be written even when its
                // directory entry comes later or is absent.
                ensureParentDirs(file1);
                if (zipentry.isDirectory()) {
                    file1.mkdirs();
                } else {
                    writeEntry(file1, zipinputstream);
                }
            }
            // Each entry is closed before getNextEntry moves on, including skipped ones.
            zipinputstream.closeEntry();
        }
    }

    public static void unzipPath(String s, String s1) throws IOException {
        unzipFileToPath(new File(s), s1);
    }

    private static void writeEntry(File file, ZipInputStream zipinputstream) throws IOException {
        BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte abyte0[] = new byte[1024];
            int i;
            // read returns -1 at the end of the current entry, not the whole archive.
            while ((i = zipinputstream.read(abyte0, 0, abyte0.length)) != -1)
                bufferedoutputstream.write(abyte0, 0, i);
        } finally {
            bufferedoutputstream.close();
        }
    }

    /**
     * Recurses up to the first existing ancestor, then creates directories from the top down.
     */
    private static void ensureParentDirs(File file) {
        File file1 = file.getParentFile();
        if (!file1.exists()) {
            ensureParentDirs(file1);
            file1.mkdir();
        }
    }
}
