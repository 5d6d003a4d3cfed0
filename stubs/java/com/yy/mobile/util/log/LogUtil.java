// Stand-in for the host app's logger under the name LogUtil: the same methods as Logger.
package com.yy.mobile.util.log;

public class LogUtil extends Logger {
}
