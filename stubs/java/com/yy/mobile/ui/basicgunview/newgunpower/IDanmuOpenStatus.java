// Stand-in for the host's bullet-comment views: told which lines are free (line -> true when empty).
package com.yy.mobile.ui.basicgunview.newgunpower;

import java.util.HashMap;

public interface IDanmuOpenStatus {
    void onStatusChanged(HashMap<Integer, Boolean> states);
}
