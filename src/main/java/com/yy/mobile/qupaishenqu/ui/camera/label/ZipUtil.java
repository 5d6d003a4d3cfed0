/*
 * Extracts every entry of a zip file into a target directory, creating parent folders as needed
 * and copying each file through a 4 KB buffer. Entries whose canonical path falls outside the
 * canonical target directory are skipped. IO failures are logged at debug level and rethrown to
 * the caller.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

import com.yy.mobile.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    // ZIP文件解读
    public static void unzip(String zipFile, String targetDir) throws IOException {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("MiniFileUtil",": unZip");
        }
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称
        // The trailing slash lets entry names be appended directly to the directory path.
        if (!targetDir.endsWith("/"))
            targetDir += "/";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; //每个zip条目的实例
            // Canonical paths resolve ".." segments, so an entry named ../x resolves to the parent
            // of the target and fails both checks below, while the target itself passes.
            String basePath = new File(targetDir).getCanonicalPath();

            while ((entry = zis.getNextEntry()) != null) {
                int count;
                byte data[] = new byte[BUFFER];
                strEntry = entry.getName();

                File entryFile = new File(targetDir + strEntry);
                String entryPath = entryFile.getCanonicalPath();
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    zis.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    File entryDir = entryFile.getParentFile();
                    // A file entry can come before, or without, an entry for its directory, so
                    // parents are created on demand.
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }
                    // An existing file at this path is overwritten.
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    try {
                        while ((count = zis.read(data)) > 0) {
                            fos.write(data, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                }
                zis.closeEntry();
            }
            zis.close();
        } catch (IOException ioe) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("MiniFileUtil",": ioe ="+ioe);
            }
            throw ioe;
        } finally {
            // Closing the file stream here releases the zip file even when an exception skipped
            // zis.close; errors while closing are ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
