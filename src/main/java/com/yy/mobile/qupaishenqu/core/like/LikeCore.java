package com.yy.mobile.qupaishenqu.core.like;

import com.garvato.core.IBaseCore;

/**
 * 点赞核心接口，可做一系列点赞行为需求
 */
public interface LikeCore extends IBaseCore {

    /**
     * 添加点赞
     *
     * @param targetId   目标ID
     * @param targetType 目标类别
     */
    public void addLike(long targetId, long targetType);


    /**
     * 查询点赞
     *
     * @param targetId
     * @param sourceType 类型
     */
    public void isLike(long userId, long targetId, long sourceType);

    /**
     * 添加点赞,无限点赞
     *
     * @param targetId
     * @param sourceType 类型
     */
    public void addUnlimitLike(long targetId, long sourceType);

    /**
     * 取消小视频评论点赞
     *
     * @param sourceId  评论来源，短视频,视频id
     * @param commentId 评论id
     */
    public void cancelTinyVideoCommentLike(long sourceId, long commentId);

}
