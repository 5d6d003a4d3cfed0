// Stand-in for the host app's Sha1Util: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class Sha1Util extends FileUtils {
}
