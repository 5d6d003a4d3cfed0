// Stand-in for the host app's FileSha1Utils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class FileSha1Utils extends FileUtils {
}
