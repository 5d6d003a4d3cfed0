// Stand-in for the host app's MicTopInfo.
package com.garvato.core.channel.micinfo;

public class MicTopInfo {
    public long uid;
    public String nickName = "";
}
