// Stand-in for the host app's Sha1Utils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class Sha1Utils extends FileUtils {
}
