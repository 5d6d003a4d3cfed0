// Stand-in for the host app's logger under the name YLog: the same methods as Logger.
package com.yy.mobile.util.log;

public class YLog extends Logger {
}
