/*
 * Extracts a zip archive into a directory. The public entry points differ only in how the archive
 * and target are given: unzipPath and unzipFileToPath wrap strings in Files, and unzipFile opens
 * the stream and hands it to extractEntries. extractEntries walks the entries in order, creates
 * missing parent folders, and copies each file entry's bytes through writeEntry. Streams are
 * closed in finally blocks, so a failing entry still releases the archive.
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

public abstract class ZipUtils {
    public ZipUtils() {
    }

    public static void unzipFile(File zipFile, File targetDir) throws IOException {
        CheckedInputStream checkedInputStream = new CheckedInputStream(new FileInputStream(zipFile), new CRC32());
        ZipInputStream zipInputStream = new ZipInputStream(checkedInputStream);
        try {
            extractEntries(targetDir, zipInputStream);
        } finally {
            // Closing the ZipInputStream also closes the wrapped CheckedInputStream and
            // FileInputStream beneath it.
            zipInputStream.close();
        }
    }

    public static void unzipFileToPath(File zipFile, String targetPath) throws IOException {
        unzipFile(zipFile, new File(targetPath));
    }

    private static void extractEntries(File targetDir, ZipInputStream zipInputStream) throws IOException {
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            // The trailing separator in the check below stops a sibling such as target2 from
            // passing as if it were inside target. Entries that fail the check are skipped, but
            // closeEntry still advances to the next one.
            File entryFile = new File(targetDir.getPath() + File.separator + zipEntry.getName());
            // skip entries whose path would leave the target directory
            if (entryFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                ensureParentDirs(entryFile);
                if (zipEntry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    writeEntry(entryFile, zipInputStream);
                }
            }
            zipInputStream.closeEntry();
        }
    }

    public static void unzipPath(String zipPath, String targetPath) throws IOException {
        unzipFileToPath(new File(zipPath), targetPath);
    }

    private static void writeEntry(File entryFile, ZipInputStream zipInputStream) throws IOException {
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(entryFile));
        try {
            byte buffer[] = new byte[1024];
            int count;
            // read returns -1 at the end of the current entry, not of the whole archive, so only
            // this entry's bytes are copied.
            while ((count = zipInputStream.read(buffer, 0, buffer.length)) != -1)
                outputStream.write(buffer, 0, count);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Creates missing ancestors from the top down: it recurses up to the first existing ancestor,
     * then each return makes one level with mkdir.
     */
    private static void ensureParentDirs(File file) {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            ensureParentDirs(parent);
            parent.mkdir();
        }
    }
}
