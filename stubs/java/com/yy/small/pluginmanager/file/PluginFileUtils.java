// Stand-in for the host app's PluginFileUtils.
package com.yy.small.pluginmanager.file;

public class PluginFileUtils {
}
