/*
 * Shared string keys for filter settings and their parameters, plus a default output format; the
 * fields are public static but not final, so any code can reassign them for all users.
 */
package com.zalsaza.filter.config;

public class FilterKeys {

    public static String outputFormat = "mp4";

    public static String filterSetting = "filter_setting";

    public static String filterId = "filter_id";

    public static String filterType = "filter_type";

    /**
     * Uses a hyphen, unlike the other keys, which use underscores.
     */
    public static String zOrder = "z-order";

    public static String filterCfg = "filter_cfg";

    public static String startPts = "start_pts";

    public static String endPts = "end_pts";

    public static String lastPts = "last_pts";

    public static String parameter = "parameter";

    public static String parameterId = "parameter_id";

    public static String parameterClass = "parameter_class";

    public static String parameterIndex = "parameter_index";
}
