package com.yy.mobile.qupaishenqu.core.smallvideo.favorite;

import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * FavoriteVideoCore
 */
public interface FavoriteVideoCore extends IBaseCore {

    /**
     * 添加收藏小视频
     *
     * @param resid
     */
    public void addMyFavorTinyVideo(long resid);

    /**
     * 查询收藏小视频
     *
     * @param pageIndex
     * @param pageSize
     */
    public void queryMyFavorTinyVideo(int pageIndex, int pageSize);

    /**
     * 删除收藏小视频
     *
     * @param resids
     */
    public void delMyFavorTinyVideo(List<Uint64> resids);

}
