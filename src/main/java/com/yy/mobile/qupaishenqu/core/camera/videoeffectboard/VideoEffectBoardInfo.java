package com.yy.mobile.qupaishenqu.core.camera.videoeffectboard;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the effect board: its effects and the total the server reported.
 */
public class VideoEffectBoardInfo {
    private List<VideoEffectBoardDataInfo> list = new ArrayList<>();
    private int total;

    public List<VideoEffectBoardDataInfo> getList() {
        return list;
    }

    public void setList(List<VideoEffectBoardDataInfo> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
