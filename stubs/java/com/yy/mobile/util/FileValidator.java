// Stand-in for the host app's FileValidator: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class FileValidator extends FileUtils {
}
