/*
 * Shows the current short video's play, share and praise counts and, when the logged-in user owns
 * the video, a delete action, all read from the ShortVideoController singleton's current detail.
 * onCreate and onShortVideoDataChanged load that detail and parse its share count into a local
 * counter, and refreshViews then writes the values into views created in onCreateView. A praise
 * tap always adds one to the controller's count but asks LikeCore to record a like only while the
 * liked flag is false; onIsLikeResult can set that flag too. A successful share result for the
 * current resource bumps the local counter and copies it into the cached play-list entry.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;

import java.util.Map;

public class ShortVideoDataComponent extends ShortVideoFirstBaseComponent implements ShortVideoMarkerBehavior {

    private View                      shareLayout;
    private View                      praiseLayout;
    private TextView                  shareCountView;
    private TextView                  praiseCountView;
    private TextView                  playCountView;

    private View                      deleteWorkView;
    /**
     * Snapshot of the controller's current detail, refreshed on data-changed events; null means
     * there is nothing to show.
     */
    private ShenquDetailMarshall      detail;
    /**
     * Local share count, parsed from the detail and incremented by successful share results so the
     * view can update without a reload.
     */
    private int                       shareCount;
    /**
     * True once a like was sent from this component or the like service reported one for the
     * current resource; it blocks repeat addLike calls.
     */
    private boolean                   liked;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detail = ShortVideoController.getInstance().getDetailMarshall();
        if (detail != null) {
            // Integer.parseInt throws NumberFormatException if the share count is not a plain
            // decimal integer.
            shareCount = Integer.parseInt(detail.getShareCount());
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ugcplay_data, container, false);
        shareLayout = contentView.findViewById(R.id.ugc_share_layout);
        praiseLayout = contentView.findViewById(R.id.ugc_praise_layout);
        shareCountView = (TextView) contentView.findViewById(R.id.ugcplay_data_share_count);
        praiseCountView = (TextView) contentView.findViewById(R.id.ugcplay_data_praise_count);
        playCountView = (TextView) contentView.findViewById(R.id.ugcplay_data_play_count);
        deleteWorkView = contentView.findViewById(R.id.ugcplay_data_delete_work);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ShenquStatistics.reportEvent("0006", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                // The detail is read from the controller at click time rather than from the field,
                // so the share uses whatever video is current at that moment.
                ShenquDetailMarshall mDetail = ShortVideoController.getInstance().getDetailMarshall();
                ShenquShareManager.getInstance().shareWithCountView(getContext(), mDetail, shareCountView);
            }
        });
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Guests get the login dialog, and nothing is counted or reported.
                if (!isLogined()) {
                    showDefaultLoginDialog();
                    return;
                }
                ShenquStatistics.reportEvent("0008", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                // The controller's count rises on every tap, so repeated taps keep raising it even
                // after the one-time like request below.
                ShortVideoController.getInstance().addLikeCount(1);
                // First tap with liked false sends addLike and sets liked; a second tap only
                // reaches the counter above.
                if (!liked && detail != null) {
                    LikeCore likeCore = ICoreManagerBase.getCore(LikeCore.class);
                    likeCore.addLike(detail.resId.longValue(), 2L);
                    liked = true;
                }
            }
        });
        // Runs after all view fields are assigned, because refreshViews dereferences them; the
        // detail comes from onCreate.
        refreshViews();
        return contentView;
    }

    @Override protected ShortVideoSecondBaseComponent createSecondComponent() {
        return null;
    }

    @Override protected String getReportCode() {
        return null;
    }

    @Override public ComponentDimension getDimension() {
        return null;
    }

    public static ShortVideoDataComponent newInstance() {
        return new ShortVideoDataComponent();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoLikeCountChanged() {
        praiseCountView.setText(ShortVideoController.getInstance().getDurationText());
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        // Re-reads the detail so the owner check, counts and delete target follow the newly
        // current video.
        detail = ShortVideoController.getInstance().getDetailMarshall();
        if (detail != null) {
            shareCount = Integer.parseInt(detail.getShareCount());
        }
        refreshViews();
    }

    private void refreshViews() {
        if (detail != null) {
            // A present detail triggers onPlayStart; a null one triggers onPlayStop in the else
            // branch.
            onPlayStart();

            // The delete option needs all three conditions: logged in, owner id equal to the login
            // uid, and getResIdType of the resId equal to 2.
            if (isLogined() && detail.ownerId.longValue() == LoginUtil.getUid() && (ShenquUtils.getResIdType(detail.resId) == 2)) {//自己的作品显示删除选项
                deleteWorkView.setVisibility(View.VISIBLE);
                // The listener is replaced on each refresh, and the else branch clears it so a
                // hidden view keeps no handler from an earlier video.
                deleteWorkView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        getLinkDialogManager().showOkCancelDialog(getString(R.string.camera_delete_video), false, new DialogLinkManager.OkCancelDialogListener() {
                            @Override public void onCancel() {

                            }

                            @Override public void onOk() {
                                IShenquVideoCore shenquVideoCore = ICoreManagerBase.getCore(IShenquVideoCore.class);
                                // detail is read when OK is pressed, not when the listener was
                                // set, so a refresh in between changes which resource is deleted.
                                shenquVideoCore.requestDeleteVideo(detail.resId.longValue());
                                // The activity closes right after the request is sent and does not
                                // wait for a result.
                                getActivity().finish();
                            }
                        });

                    }
                });
            } else {
                deleteWorkView.setVisibility(View.GONE);
                deleteWorkView.setOnClickListener(null);
            }

            // The watch count goes through the same parseInt rule as the share count, then
            // formatPlayCount.
            playCountView.setText(formatPlayCount(Integer.parseInt(detail.getWatchCount())));
            shareCountView.setText(shareCount + "");
            praiseCountView.setText(ShortVideoController.getInstance().getDurationText());
        } else {
            onPlayStop();
        }

    }

    @Override protected String formatPlayCount(int watchCount) {
        String watchCountStr = watchCount + "次播放";
        double watchCountDouble = (double) watchCount / 10000;
        // The comparison is strict: 10000 gives 1.0 and stays "10000次播放", while 12345 gives 1.2345
        // and switches to the ten-thousand form.
        if (watchCountDouble > 1) {
            // Rounds to one decimal: 1.2345 * 10 = 12.345, which rounds to 12, and 12 / 10 gives
            // "1.2万次播放".
            watchCountStr = ((double) Math.round(watchCountDouble * 10)) / 10 + "万次播放";
        }
        return watchCountStr;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onAddShenquShare(int code, Map<String, String> stringMap, boolean flag, boolean fromThird) {
        String resId = stringMap.get("resid");
        // Only result code 0 counts, and the result's resid must equal the controller's current
        // resId as a string; other videos' shares are ignored.
        if (code == 0 && (String.valueOf(ShortVideoController.getInstance().getResId()).equals(stringMap.get("resid")))) {
            // Pre-increment, so the view shows the new value.
            shareCountView.setText(String.valueOf(++shareCount));

            // The play-list entry is found through the play queue's index for this resId, so the
            // cached detail keeps the new count when the video is shown again.
            IPlayVideoInfo cachePlay = ShortVideoController.getInstance().getPlayList().get(ShortVideoController.getInstance().playQueue.indexOfResId(Long.parseLong(resId)));
            if (cachePlay != null && cachePlay instanceof ShenquDetailMarshall) {
                ((ShenquDetailMarshall) cachePlay).setShareCount(shareCount + "");
            }
        }
    }

    @CoreEvent(coreClientClass = ILikeClient.class)
    public void onIsLikeResult(boolean isLike, long uid, long resId, long resType) {
        // Results for other resources are ignored, so a late answer for an earlier video cannot
        // change the flag.
        if (detail != null && resId == detail.resId.longValue()) {
            Logger.info(this, "onIsLikeResult isLiked = " + isLike);
            liked = isLike;
        }
    }
}
