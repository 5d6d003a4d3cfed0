// Stand-in for the host app's ShareInfo: the texts of a share.
package com.garvato.core.share;

public class ShareInfo {
    public String topic;
    public String title;
    public String content;
}
