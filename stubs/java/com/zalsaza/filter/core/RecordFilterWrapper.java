// Stand-in for the video SDK's record filter session: keeps the beauty, filter and effect
// settings the recorder was given (written into each recorded clip), and runs the basketball
// game: a created game makes balls in the preview; a started one makes balls, scores, and ends after
// a round, calling back as the SDK does.
package com.zalsaza.filter.core;

import com.zalsaza.utils.YYLog;

import java.util.HashMap;
import java.util.Map;

public class RecordFilterWrapper {
    private boolean beautyEnabled;
    private float beautyLevel;
    private boolean filterEnabled;
    private String filterName;
    private float filterIntensity = 1f;
    private boolean effectEnabled;
    private String transition;
    private float effectAlpha;
    private boolean effectReverse;

    public synchronized boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public synchronized void enableBeauty() {
        beautyEnabled = true;
    }

    public synchronized void disableBeauty() {
        beautyEnabled = false;
    }

    public synchronized void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public synchronized boolean isFilterEnabled() {
        return filterEnabled;
    }

    public synchronized void enableFilter() {
        filterEnabled = true;
    }

    public synchronized void disableFilter() {
        filterEnabled = false;
    }

    public synchronized void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public synchronized boolean isFilterApplied() {
        return filterName != null;
    }

    public synchronized void applyFilter(String name) {
        filterName = name;
    }

    public synchronized void changeFilter(String name) {
        filterName = name;
    }

    public synchronized void clearFilter() {
        filterName = null;
    }

    public synchronized boolean isEffectEnabled() {
        return effectEnabled;
    }

    public synchronized void enableEffect() {
        effectEnabled = true;
    }

    public synchronized void setTransition(String path, String json) {
        transition = path;
    }

    public synchronized void setEffectAlpha(float alpha) {
        effectAlpha = alpha;
    }

    public synchronized void setEffectReverse(boolean reverse) {
        effectReverse = reverse;
    }

    /** The settings as one line, for the recorded clip's header. */
    public synchronized String describe() {
        return "beauty=" + (beautyEnabled ? beautyLevel : 0) + ";filter=" + (filterEnabled ? filterName : null)
                + ";intensity=" + filterIntensity + ";effect=" + (effectEnabled ? transition : null)
                + ";alpha=" + effectAlpha + ";reverse=" + effectReverse;
    }

    // ---- basketball game ----

    /** Balls in one round; each ball is made, then scores or misses. */
    static final int BALLS_PER_ROUND = 10;
    static final long BALL_INTERVAL_MS = 300;

    private static class Game {
        String directory;
        BasketBallGameFilter.BasketBallPath callback;
        int highestScore;
        volatile boolean paused;
        volatile boolean stopped;
        volatile Thread thread;
        int rounds;
    }

    private final Map<Integer, Game> games = new HashMap<>();
    private int nextGameId = 1;

    public synchronized int createGame(String directory) {
        Game game = new Game();
        game.directory = directory;
        int id = nextGameId++;
        games.put(id, game);
        YYLog.info("RecordFilterWrapper", "createGame " + id + " from " + directory);
        // Until a round starts, the game's balls already fly in the preview (made, never scored).
        game.thread = new Thread("zalsaza-basketball-preview") {
            @Override
            public void run() {
                for (int ball = 1; !over(game); ball++) {
                    sleepWhilePaused(game);
                    fire(game, 0, ball, 0, 0);
                }
            }
        };
        game.thread.setDaemon(true);
        game.thread.start();
        return id;
    }

    public synchronized void setCallback(BasketBallGameFilter.BasketBallPath callback, int id) {
        Game game = games.get(id);
        if (game != null) game.callback = callback;
    }

    public synchronized void setUserHighestScore(int score, int id) {
        Game game = games.get(id);
        if (game != null) game.highestScore = score;
    }

    /** Starts a round; a round still running is replaced by the new one (its thread ends quietly). */
    public synchronized void syncStartGame(int id) {
        final Game game = games.get(id);
        if (game == null) return;
        game.stopped = false;
        game.paused = false;
        final int missEvery = 2 + ++game.rounds;
        game.thread = new Thread("zalsaza-basketball") {
            @Override
            public void run() {
                int score = 0, combo = 0, maxCombo = 0;
                for (int ball = 1; ball <= BALLS_PER_ROUND && !over(game); ball++) {
                    fire(game, 0, ball, maxCombo, score);
                    sleepWhilePaused(game);
                    // In the first round two of every three balls go in, in each later round one more
                    // before a miss; a miss breaks the combo.
                    if (ball % missEvery != 0) {
                        combo++;
                        maxCombo = Math.max(maxCombo, combo);
                        score += combo > 1 ? 2 : 1;
                        fire(game, 2, ball, maxCombo, score);
                    } else {
                        combo = 0;
                    }
                }
                if (!over(game)) fire(game, 1, BALLS_PER_ROUND, maxCombo, score);
            }
        };
        game.thread.start();
    }

    /** True when the calling round was stopped or replaced by a newer one. */
    private static boolean over(Game game) {
        return game.stopped || game.thread != Thread.currentThread();
    }

    private static void fire(Game game, int event, int ball, int combo, int score) {
        BasketBallGameFilter.BasketBallPath cb = game.callback;
        if (cb != null && !over(game)) cb.onGameEvent(event, ball, combo, score);
    }

    private static void sleepWhilePaused(Game game) {
        try {
            Thread.sleep(BALL_INTERVAL_MS);
            while (game.paused && !over(game)) Thread.sleep(50);
        } catch (InterruptedException e) {
            game.stopped = true;
        }
    }

    public synchronized void pauseGame(int id) {
        Game game = games.get(id);
        if (game != null) game.paused = true;
    }

    public synchronized void resumeGame(int id) {
        Game game = games.get(id);
        if (game != null) game.paused = false;
    }

    public synchronized void stopGame(int id) {
        Game game = games.get(id);
        if (game != null) game.stopped = true;
    }

    public synchronized void releaseGame(int id) {
        Game game = games.remove(id);
        if (game != null) {
            game.stopped = true;
            game.callback = null;
        }
    }
}
