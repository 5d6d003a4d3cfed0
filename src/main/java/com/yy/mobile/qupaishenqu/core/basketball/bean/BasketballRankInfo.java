/*
 * Holds a score, ranking and defeat rate as ints plus extra string pairs; the constructor only
 * creates the empty map.
 */
package com.yy.mobile.qupaishenqu.core.basketball.bean;

import java.util.HashMap;
import java.util.Map;

public class BasketballRankInfo {
    public int score;//总得分，默认值为0
    public int ranking;//总排名，默认值为0
    public int defeatRate;//击败百分比
    public Map<String, String> extendInfo;//拓展字段

    public BasketballRankInfo(){
        extendInfo = new HashMap<>();
    }
}
