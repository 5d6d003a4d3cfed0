/*
 * Implements the switch listener with empty move and finish callbacks and a canSwitch that returns
 * true, so it never blocks switching or dragging.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch;

import android.support.annotation.Nullable;

public class NoOpSwitchListener<T> implements VerticalSwitchManager.OnSwitchListener<T> {

    @Override
    public void onMove(float offsetY) {

    }

    @Override
    public void onSwitchFinished(@Nullable ScrollItem<T> current, @Nullable ScrollItem<T> pre,
                                 @Nullable ScrollItem<T> next, MoveDirection moveDirection) {

    }

    @Override
    public boolean canSwitch() {
        return true;
    }

}
