/*
 * Trims a long play list to a window of 40 or 41 items that always contains the current video. It
 * also computes the paging offset for the next list request from where that window ends.
 * reduceVideoList returns the caller's own list when no trim is needed and a new copy when it
 * trims. getRequestStartOffset uses the same 40-item threshold to tell whether the full list was
 * trimmed.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航工具，用于对视频列表数据进行前置处理
 */
public class SmallVideoNavUtils {

    private static final String TAG = "SmallVideoV2NavUtils";

    /**
     * 根据当前播放video info进行视频数据的裁剪，列表超过40个视频时只保留其中一部分
     *
     * @param currentInfo  当前播放的视频数据
     * @param allPlayInfos 当前的视频列表
     */
    public static ArrayList<SmallVideoPlayInfo> reduceVideoList(SmallVideoPlayInfo currentInfo, ArrayList<SmallVideoPlayInfo> allPlayInfos) {
        final int MAX_VIDEO_COUNT = 40;
        int playInfoCount = CollectionUtils.size(allPlayInfos);
        ArrayList<SmallVideoPlayInfo> newPlayInfos = allPlayInfos;
        // Lists of 40 or fewer items are returned as the same instance, untouched.
        if(playInfoCount > MAX_VIDEO_COUNT) {
            int currentInfoIndex = allPlayInfos.indexOf(currentInfo);
            // indexOf matches with equals; when the current video is absent, the whole list is
            // returned instead of picking a window.
            if(currentInfoIndex == -1) {
                Logger.error(TAG, "reduceVideoListIfNeeded failed, current play info not in video list");
                return newPlayInfos;
            }
            // Counts the items after the current one: 100 items with the current at index 5 gives
            // 94.
            int tailListSize = Math.max(0, playInfoCount - currentInfoIndex - 1);
            int subStart = 0;
            int subEnd = 0;
            // 后部分视频大于40时从当前视频开始截取，否则截取列表末尾部分
            if(tailListSize > MAX_VIDEO_COUNT) {
                // With that example the window is subList(5, 45), i.e. 40 items starting at the
                // current video.
                subStart = currentInfoIndex;
                subEnd = currentInfoIndex + MAX_VIDEO_COUNT;
                allPlayInfos.subList(subStart, subEnd);
            } else {
                // Otherwise the tail from count - 41 is taken, 41 items (50 items gives subList(9,
                // 50)). Because tail <= 40 means index >= count - 41, the current video falls
                // inside this window.
                subStart = playInfoCount - MAX_VIDEO_COUNT - 1;
                subEnd = playInfoCount;
            }
            List<SmallVideoPlayInfo> subPlayInfos = allPlayInfos.subList(subStart, subEnd);
            // Copies the view so the result no longer depends on allPlayInfos; a subList view
            // becomes invalid once its backing list is structurally changed.
            newPlayInfos = new ArrayList<>(subPlayInfos);
            Logger.info(TAG, "total size: %d, current index: %d, tail list size: %d, sub start: %d, sub end: %d, subListSize: %d",
                    playInfoCount, currentInfoIndex, tailListSize, subStart, subEnd, subPlayInfos.size());
        }
        return newPlayInfos;
    }

    /**
     * 获取起始请求的offset，列表可能被裁剪，此处需要处理一下
     * 如果列表没有裁剪，则按列表数量以每页20个向上取整
     * 如果有裁剪，则根据裁剪后列表最后一个视频在全部列表中的位置计算offset
     *
     * @param all 全部播放列表
     * @param cut 裁剪后的播放列表
     * @return 请求offset
     */
    public static int getRequestStartOffset(List<SmallVideoPlayInfo> all, List<SmallVideoPlayInfo> cut) {
        int allSize = CollectionUtils.size(all);
        int requestOffset = 0;
        // 没有裁剪 则offset为列表数量按页向上取整
        int pageMinLength = 20;
        int fixedTotal;
        // At 40 or fewer items there was no trim, so the offset is the count rounded up to a
        // multiple of 20: 25 gives 40, 40 gives 40, 0 gives 0.
        if(allSize <= 40) {
            fixedTotal = allSize;
            requestOffset = (int) (Math.ceil(allSize / (float)pageMinLength) * pageMinLength);
        } else {
            // cut must be non-empty here; the last kept item's position in the full list tells how
            // far the window reaches.
            SmallVideoPlayInfo lastPlayInfo = cut.get(cut.size() - 1);
            int lastIndex = all.indexOf(lastPlayInfo);
            fixedTotal = lastIndex + 1;
            // Rounds fixedTotal / 20 - 1 up, one page below the pages covered: lastIndex 44 gives
            // fixedTotal 45, ceil(1.25) = 2, offset 40; fixedTotal 40 gives ceil(1.0) = 1, offset
            // 20.
            requestOffset = (int) (Math.ceil(fixedTotal / (float) pageMinLength - 1.0f) * pageMinLength);
        }
        // cut.size() is read whichever branch ran, so cut must not be null.
        Logger.info(TAG, "getRequestVideoListStartOffset, totalListSize: %d, subListSize: %d, calListSize: %d, offset: %d", allSize, cut.size(), fixedTotal, requestOffset);
        return requestOffset;
    }
}
