package com.yy.mobile.qupaishenqu.core.like;

import com.garvato.core.ICoreClient;

/**
 * Receiver of LikeCore's answers (onAddLikeResult, onIsLikeResult, onQueryLikedCountResult,
 * onTinyVideoCancelCommentLike...): delivered by name to methods marked
 * @CoreEvent(coreClientClass = ILikeClient.class).
 */
public interface ILikeClient extends ICoreClient {
}
