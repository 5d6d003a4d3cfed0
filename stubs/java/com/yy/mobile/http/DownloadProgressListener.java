// Stand-in for the host's HTTP library: another name of ProgressListener.
package com.yy.mobile.http;

public interface DownloadProgressListener extends ProgressListener {
}
