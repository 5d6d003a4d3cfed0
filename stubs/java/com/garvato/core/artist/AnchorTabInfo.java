// Stand-in for the host app's AnchorTabInfo: one tab of a paged screen.
package com.garvato.core.artist;

public class AnchorTabInfo {
    public String tabName;
    public int tabType;
    public String title;
    public int type;
}
