// Stand-in for the host app's logger under the name MLog: the same methods as Logger.
package com.yy.mobile.util.log;

public class MLog extends Logger {
}
