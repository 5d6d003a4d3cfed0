// Stand-in for the host app's logger under the name Logger2: the same methods as Logger.
package com.yy.mobile.util.log;

public class Logger2 extends Logger {
}
