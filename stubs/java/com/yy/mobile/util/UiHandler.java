// Stand-in for the host app's UiHandler: a handler on the main thread.
package com.yy.mobile.util;

public class UiHandler extends MainHandler {
}
