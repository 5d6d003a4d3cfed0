// Stand-in for the host app's FileCopyUtil.
package com.yy.small.pluginmanager.file;

public class FileCopyUtil {
}
