/*
 * Keeps, per user, a daily allowance of basketball game plays and how often three tips have been
 * shown, all in PreferenceManager entries whose keys buildUserKey ends with a user id. Each day
 * starts with an initial play count from BasketballModel's resource info, 5 if absent. "Rest"
 * plays count down as games start, "real" plays count up to a daily maximum (10 if absent), and
 * one share per day adds rest plays. The new-day reset happens only in getBasketballGamePlayState
 * and getCurrentRestPlayTimes; shareVideoAddPlayTimes gets it through the latter. A
 * last-initial-count entry with no user suffix lets a changed server value reset the day's
 * counters.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameResInfo;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;

import java.util.Date;

public class BasketballGameHelper {
    /**
     * A missing entry reads as 0, so each tip is offered on three calls before this turns false.
     */
    public static boolean canShowOpenCloseMouthTip() {
        return PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_open_close_mouth_tip"), 0) < 3;
    }

    public static void markOpenCloseMouthTipShown() {
        int count = PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_open_close_mouth_tip"), 0);
        // The stored count stops at 3, the same limit canShowOpenCloseMouthTip checks.
        if (count < 3) {
            count++;
            PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_open_close_mouth_tip"), count);
        }
    }

    public static boolean canShowStartRecordTip() {
        return PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_start_record_tip"), 0) < 3;
    }

    public static void markStartRecordTipShown() {
        // Adds one on every call with no cap; canShowStartRecordTip turns false once the count
        // reaches 3.
        int count = PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_start_record_tip"), 0);
        PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_start_record_tip"), count + 1);
    }

    public static boolean canShowShareTips() {
        return PreferenceManager.getInstance().getInt(buildUserKey("basket_game_share_tips_times"), 0) < 3;
    }

    public static void markShareTipsShown() {
        int count = PreferenceManager.getInstance().getInt(buildUserKey("basket_game_share_tips_times"), 0);
        if (count < 3) {
            count++;
            PreferenceManager.getInstance().putInt(buildUserKey("basket_game_share_tips_times"), count);
        }
    }

    /**
     * 解析初始游戏次数
     */
    private static int parseInitialPlayTimes() {
        BasketballModel model = (BasketballModel) ICoreManagerBase.getCore(BasketballModel.class);
        BasketballGameResInfo resInfo = model.getGameResInfo();

        Logger.info("BasketballGameHelper", "[parseBasketballGameInitPlayTimes] resInfo=" + resInfo);
        // Uses the server's initialPlayableCount only when it is positive. The value used is also
        // saved, under a key with no user suffix, for getCurrentRestPlayTimes to compare against.
        int initPlayTimes = 5;
        if (resInfo != null && resInfo.initialPlayableCount > 0) {
            initPlayTimes = resInfo.initialPlayableCount;
            PreferenceManager.getInstance().putInt("basketball_game_last_init_play_times", resInfo.initialPlayableCount);
        } else {
            PreferenceManager.getInstance().putInt("basketball_game_last_init_play_times", 5);
        }
        return initPlayTimes;
    }

    /**
     * 获取每天最大可玩次数
     */
    private static int getMaxPlayableCount() {
        BasketballModel model = (BasketballModel) ICoreManagerBase.getCore(BasketballModel.class);
        BasketballGameResInfo resInfo = model.getGameResInfo();

        // A missing or non-positive server maximum falls back to 10 plays per day.
        int maxPlayTimes = 10;
        if (resInfo != null && resInfo.maxPlayableCount > 0) {
            maxPlayTimes = resInfo.maxPlayableCount;
        }
        return maxPlayTimes;
    }

    /**
     * 获取分享每次增加的游戏次数
     */
    private static int getShareIncrementCount() {
        BasketballModel model = (BasketballModel) ICoreManagerBase.getCore(BasketballModel.class);
        BasketballGameResInfo resInfo = model.getGameResInfo();

        // A missing or non-positive server increment falls back to 5 plays per share.
        int shareIncrementCount = 5;
        if (resInfo != null && resInfo.shareIncrementCount > 0) {
            shareIncrementCount = resInfo.shareIncrementCount;
        }
        return shareIncrementCount;
    }

    /**
     * 获取游戏状态
     *
     * @return 0:无匹配状态  1:每天首次进入游戏  2:还有免费机会  3:还有分享视频增加的机会  4:剩余次数用完，未达到游戏最大次数  5:达到游戏最大次数
     */
    public static int getBasketballGamePlayState() {
        //是否每天首次进入游戏
        int playState = 0;
        // The date strings compare equal only within one calendar day, so the first call on a new
        // day takes the reset branch.
        String today = DateFormatter.formatDate(new Date(), "yyyy-MM-dd");
        String lastDate = PreferenceManager.getInstance().getString(buildUserKey("basketball_game_last_play_date"), "");
        Logger.info("BasketballGameHelper", "[getBasketballGamePlayState] today=" + today + ", lastDate=" + lastDate);
        // The first call of the day resets rest to the initial count and real to 0, and stamps
        // today's date.
        if (!lastDate.equals(today)) {
            PreferenceManager.getInstance().putString(buildUserKey("basketball_game_last_play_date"), today);
            PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_current_rest_play_times"), parseInitialPlayTimes());
            PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_real_play_times"), 0);
            playState = 1;
        } else {
            //解析剩余可玩次数
            int restTimes = PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_current_rest_play_times"), parseInitialPlayTimes());
            //记录游戏真实次数(包含每天免费和分享视频增加的次数)
            int realTimes = PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_real_play_times"), 0);
            Logger.info("BasketballGameHelper", "[getBasketballGamePlayState] restTimes=" + restTimes + ", realTimes=" + realTimes);
            // Worked through with initial 5 and max 10: rest 3, real 2 gives 2; rest 2, real 7
            // gives 3; rest 0, real 5 gives 4; rest 0, real 10 gives 5. Rest above 0 with real at
            // the max, rest 0 with real below the initial count, and a negative rest all leave 0.
            // Each parseInitialPlayTimes call here also rewrites the saved initial count.
            if (restTimes > 0) {
                if (realTimes < parseInitialPlayTimes()) {
                    playState = 2;
                } else if (realTimes < getMaxPlayableCount()) {
                    playState = 3;
                }
            } else if (restTimes == 0) {
                if (realTimes >= parseInitialPlayTimes() && realTimes < getMaxPlayableCount()) {
                    playState = 4;
                } else if (realTimes >= getMaxPlayableCount()) {
                    playState = 5;
                }
            }
        }
        return playState;
    }

    /**
     * 开始游戏次数消耗，数据更新
     */
    public static void consumePlayTimes() {
        // A missing rest entry defaults to the initial count. No new-day check is made here;
        // stored counters are used as they are.
        int restTimes = PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_current_rest_play_times"), parseInitialPlayTimes());
        int realTimes = PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_real_play_times"), 0);
        Logger.info("BasketballGameHelper", "[consumePlayChangeSaveData] restTimes=" + restTimes + ", realTimes=" + realTimes);
        // Rest never drops below 0, and today's date is stamped here when a unit is actually
        // consumed.
        if (restTimes - 1 >= 0) {
            // Pre-decrement stores the reduced value, for example 3 becomes 2.
            PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_current_rest_play_times"), --restTimes);
            String today = DateFormatter.formatDate(new Date(), "yyyy-MM-dd");
            PreferenceManager.getInstance().putString(buildUserKey("basketball_game_last_play_date"), today);
        }

        // Real plays rise even when rest is already 0, stopping at the maximum; with max 10, real
        // 10 stays 10.
        if (realTimes + 1 <= getMaxPlayableCount()) {
            PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_real_play_times"), ++realTimes);
        }
    }

    /**
     * 分享视频增加游戏次数，每天增加一次
     *
     * @return -1:今天已增加过  0:次数已满  1:增加成功
     */
    public static int shareVideoAddPlayTimes() {
        int relVal = 0;
        // This getString has no default, so the value can be null, which the check below allows
        // for.
        String lastAddDate = PreferenceManager.getInstance().getString(buildUserKey("basketball_game_last_add_play_times_date"));
        String today = DateFormatter.formatDate(new Date(), "yyyy-MM-dd");
        // Going through getCurrentRestPlayTimes may reset today's counters before the share is
        // applied.
        int restTimes = getCurrentRestPlayTimes();
        Logger.info("BasketballGameHelper", "[shareVideoAddPlayTimes] lastAddDate=" + lastAddDate + ",today=" + today + ",restTimes=" + restTimes);
        if (lastAddDate != null && StringUtils.equal(lastAddDate, today)) {
            relVal = -1;
        } else if (restTimes < getMaxPlayableCount()) {
            // Only the value before adding is compared with the max. With max 10 and increment 5,
            // rest 0 becomes 5, and rest 9 becomes 14. Real plays are left unchanged, and
            // returning 0 means rest was already at or above the max.
            PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_current_rest_play_times"), restTimes + getShareIncrementCount());
            PreferenceManager.getInstance().putString(buildUserKey("basketball_game_last_add_play_times_date"), today);
            relVal = 1;
        }

        return relVal;
    }

    /**
     * 获取当前剩余游戏次数
     */
    public static int getCurrentRestPlayTimes() {
        int restTimes = 0;
        String today = DateFormatter.formatDate(new Date(), "yyyy-MM-dd");
        String lastDate = PreferenceManager.getInstance().getString(buildUserKey("basketball_game_last_play_date"), "");
        if (!lastDate.equals(today)) {
            restTimes = parseInitialPlayTimes();
            PreferenceManager.getInstance().putString(buildUserKey("basketball_game_last_play_date"), today);
            PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_current_rest_play_times"), restTimes);
            PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_real_play_times"), 0);
        } else {
            BasketballModel model = (BasketballModel) ICoreManagerBase.getCore(BasketballModel.class);
            BasketballGameResInfo resInfo = model.getGameResInfo();
            int lastInitTimes = PreferenceManager.getInstance().getInt("basketball_game_last_init_play_times", 5);
            // Recomputes the effective initial count the same way as parseInitialPlayTimes and
            // compares it with the saved one, which defaults to 5. If the saved value is 5 and the
            // server now sends 8, rest becomes 8 and real becomes 0, while the date stays. A null
            // resInfo skips this and keeps the stored rest.
            if (resInfo != null && (resInfo.initialPlayableCount > 0 ? resInfo.initialPlayableCount : 5) != lastInitTimes) {
                // parseInitialPlayTimes saves the new count, so later calls on the same day match
                // and read the stored rest.
                restTimes = parseInitialPlayTimes();
                PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_current_rest_play_times"), restTimes);
                PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_real_play_times"), 0);
            } else {
                restTimes = PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_current_rest_play_times"), parseInitialPlayTimes());
            }
        }
        return restTimes;
    }

    /**
     * 按当前用户生成存储键
     */
    private static String buildUserKey(String baseKey) {
        AppConfig.getInstance().getUid();
        long uid = AppConfig.getInstance().getUid();
        // A valid AppConfig uid selects the logged-in id from LoginUtil. Otherwise the last saved
        // login id is used, or 0 if none is saved.
        boolean isLogin = NetworkUtils.isValidUid(uid);
        long loginUserId = LoginUtil.getLoginUid();
        long userId = isLogin ? loginUserId : PreferenceManager.getInstance().getLong("basketball_game_last_login_user_id", 0L);
        // For example, the real-play key for user 42 becomes "basketball_game_real_play_times_42",
        // so each user's counters are kept apart.
        return baseKey + "_" + userId;
    }


    /**
     * 获取分享回传次数记录
     */
    public static int getShareHitTimes() {
        int count = PreferenceManager.getInstance().getInt(buildUserKey("basketball_game_share_tip"), 0);
        if (!Logger.isLoggable()) Logger.debug("BasketballGameHelper", "[getShareHitTimes] count=" + count);
        return count;
    }

    /**
     * 存储分享回传记录
     */
    public static void putShareHitTimes(int currentTimes) {
        if (!Logger.isLoggable()) Logger.debug("BasketballGameHelper", "[putShareHitTimes] count=" + currentTimes);
        // Stores one more than the value passed in, so putShareHitTimes(2) leaves 3 for
        // getShareHitTimes to return.
        PreferenceManager.getInstance().putInt(buildUserKey("basketball_game_share_tip"), currentTimes + 1);
    }
}
