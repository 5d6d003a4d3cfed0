// Stand-in for the video SDK's FilterConfigBuilder: joins filter configs into one JSON text.
package com.zalsaza.filter.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterConfigBuilder {
    private final JSONArray filters = new JSONArray();

    public void addFilterConfig(FilterConfig config) {
        JSONObject json = new JSONObject();
        config.toJson(json);
        filters.put(json);
    }

    public String build() {
        return filters.toString();
    }
}
