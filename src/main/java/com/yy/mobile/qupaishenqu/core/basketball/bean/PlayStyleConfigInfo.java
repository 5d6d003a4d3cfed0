/*
 * Keeps the play-style entries read from config in a list sorted ascending by order. Each entry is
 * tagged with one of the TYPE constants 1 to 3. Entries are added through addStyleInfo and removed
 * by clearInfo. Three checks each look for an entry of one type with permission set.
 */
package com.yy.mobile.qupaishenqu.core.basketball.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PlayStyleConfigInfo implements Serializable {


    public static final int TYPE_GUESS = 1;
    public static final int TYPE_BALL = 2;
    public static final int TYPE_SCRIPT = 3;

    public static class StyleInfo {
        public boolean permission;//表示当前版本该功能可显示
        public int type;
        public int order;

        public StyleInfo(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "StyleInfo{" +
                    "type=" + type +
                    ", permission=" + permission +
                    ", order=" + order +
                    '}';
        }
    }

    /**
     * Entries are not deduplicated by type, so one type can appear more than once.
     */
    private List<StyleInfo> list = new ArrayList<>();

    public void addStyleInfo(StyleInfo styleInfo) {
        list.add(styleInfo);
        // The whole list is re-sorted on every add. Collections.sort is stable, so equal orders
        // keep insertion order. For example, adding script at order 2, ball at order 1, then guess
        // at order 2 yields ball, script, guess.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByOrder((StyleInfo) o1,(StyleInfo) o2);
            }

            public int compareByOrder(StyleInfo first,StyleInfo second){
                return first.order - second.order;
            }
        });
    }

    /**
     * Returns the internal list itself, so changes made through it alter this object and bypass
     * the sorting.
     */
    public List<StyleInfo> getStyleInfos() {
        return list;
    }

    public void clearInfo() {
        list.clear();
    }



    /**
     * 是否有随手拍打篮球游戏功能
     */
    public boolean hasBasketBallPermission() {
        // Returns true as soon as any TYPE_BALL entry has permission. With duplicates, one
        // permitted entry is enough even if another entry of the same type is not permitted.
        if (list.size() > 0) {
            Iterator<StyleInfo> iterator = list.iterator();
            StyleInfo info;
            while (iterator.hasNext()) {
                info = iterator.next();
                if (info.type == TYPE_BALL && info.permission) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有随手拍脚本功能
     */
    public boolean hasJoyScriptPermission() {
        // Same scan as the ball check, for TYPE_SCRIPT.
        if (list.size() > 0) {
            Iterator<StyleInfo> iterator = list.iterator();
            StyleInfo info;
            while (iterator.hasNext()) {
                info = iterator.next();
                if (info.type == TYPE_SCRIPT && info.permission) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有随手拍猜拳功能
     */
    public boolean hasGuessWorldPermission() {
        // Same scan, for TYPE_GUESS.
        if (list.size() > 0) {
            Iterator<StyleInfo> iterator = list.iterator();
            StyleInfo info;
            while (iterator.hasNext()) {
                info = iterator.next();
                if (info.type == TYPE_GUESS && info.permission) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "PlayStyleConfigInfo{" +
                "list=" + list +
                '}';
    }

}
