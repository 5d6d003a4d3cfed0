// Stand-in for the host app's logger under the name AppLog: the same methods as Logger.
package com.yy.mobile.util.log;

public class AppLog extends Logger {
}
