// Stand-in for the host app's NetworkUtil: the network helpers of NetworkUtils under this name.
package com.yy.mobile.util;

public class NetworkUtil extends NetworkUtils {
}
