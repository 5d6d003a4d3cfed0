// Stand-in for the host app's Md5Utils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class Md5Utils extends FileUtils {
}
