// Stand-in for the host app's EntIdentity: the host's web pages for the viewer tasks.
package com.garvato.core.noble;

public class EntIdentity {

    public enum WebEntry {
        task_list_web, week_task_reward_web
    }

    /** The page address on the host's web server (setting host.web.url). */
    public static String getWebEntryUrl(WebEntry entry, long topMicId, long topSid, long subSid, long uid) {
        String base = System.getProperty("host.web.url", "http://localhost/");
        return base + entry + "?anchorUid=" + topMicId + "&topSid=" + topSid + "&subSid=" + subSid + "&uid=" + uid;
    }
}
