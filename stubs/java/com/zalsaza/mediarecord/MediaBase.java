// Stand-in for the video SDK's MediaBase: runs an ffmpeg command line. No ffmpeg here: the
// command is logged and, for a plain "-i in ... out" form, the output is written as a copy of
// the first input.
package com.zalsaza.mediarecord;

import com.zalsaza.utils.FileUtils;
import com.zalsaza.utils.YYLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaBase {
    public boolean executeCmd(String cmd) {
        YYLog.info("MediaBase", "executeCmd " + cmd);
        List<String> quoted = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(cmd);
        while (m.find()) quoted.add(m.group(1));
        if (quoted.size() < 2) return false;
        return FileUtils.copyFile(quoted.get(0), quoted.get(quoted.size() - 1));
    }
}
