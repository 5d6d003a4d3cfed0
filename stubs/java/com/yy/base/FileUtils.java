// Stand-in for the host base library's FileUtils: the host file helpers under this name.
package com.yy.base;

public class FileUtils extends com.yy.mobile.util.FileUtils {
}
