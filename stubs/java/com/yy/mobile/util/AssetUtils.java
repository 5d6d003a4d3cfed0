// Stand-in for the host app's AssetUtils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class AssetUtils extends FileUtils {
}
