// Stand-in for the video SDK's FilterConfig: one filter of a session with its parameters, kept
// as the SDK's own FilterGroup does.
package com.zalsaza.filter.config;

import org.json.JSONObject;

public class FilterConfig extends FilterGroup {
    public FilterConfig(int filterType) {
        super(filterType);
    }

    public String getConfig() {
        JSONObject json = new JSONObject();
        toJson(json);
        return json.toString();
    }
}
