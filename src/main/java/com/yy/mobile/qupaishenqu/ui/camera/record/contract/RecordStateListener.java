/*
 * Marker interface that extends RecordComponent and declares no members of its own.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.contract;

import com.yy.mobile.qupaishenqu.ui.camera.record.a.RecordComponent;

public interface RecordStateListener extends RecordComponent{
}
