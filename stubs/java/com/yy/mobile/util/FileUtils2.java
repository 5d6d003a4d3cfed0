// Stand-in for the host app's FileUtils2: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class FileUtils2 extends FileUtils {
}
