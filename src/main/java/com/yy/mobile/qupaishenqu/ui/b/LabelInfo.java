/*
 * Holds a label title and its count, both set by the constructor.
 */
package com.yy.mobile.qupaishenqu.ui.b;

public class LabelInfo {
    public String title = "";
    public int count = 0;

    public LabelInfo(String t, int c){
        this.title = t;
        this.count = c;
    }
}
