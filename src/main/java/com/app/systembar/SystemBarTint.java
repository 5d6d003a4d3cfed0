package com.app.systembar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Tints the status and navigation bars by adding plain coloured views to the window's decor view,
 * sized from system dimension resources.
 */
public class SystemBarTint {

    /**
     * Holds the "qemu.hw.mainkeys" system property, or null below API 19 or when it cannot be
     * read. Null means no override.
     */
    private static String mainKeysProperty;

    /** The default tint color for the system bars. */
    private static final int DEFAULT_TINT_COLOR = 0x99000000;

    private final Config2 config;
    private boolean statusBarShown;
    private boolean statusTranslucent;
    private boolean navTranslucent;

    private View statusBarView;
    private View navBarView;

    static {
        // read the emulator/device override for hardware navigation keys
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // SystemProperties is not public API, so it is reached by reflection. Any failure
                // is caught as Throwable and leaves the property null.
                Method getMethod = Class.forName("android.os.SystemProperties")
                        .getDeclaredMethod("get", String.class);
                getMethod.setAccessible(true);
                mainKeysProperty = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                mainKeysProperty = null;
            }
        }
    }

    /**
     * Constructor. Call this in the host activity onCreate method after its content view has been
     * set. You should always create new instances when the host activity is recreated.
     *
     * @param activity The host activity.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTint(Activity activity) {
        // Translucency counts if either the theme attribute or the window flag asks for it. Below
        // API 19 both stay false, so no tint views are added.
        final Window win = activity.getWindow();
        final ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // check theme attrs
            TypedArray a = activity.obtainStyledAttributes(new int[]{
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                statusTranslucent = a.getBoolean(0, false);
                navTranslucent = a.getBoolean(1, false);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle();
            }

            // check window flags
            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Window flags can only turn translucency on here, never off.
            if ((winParams.flags & bits) != 0) {
                statusTranslucent = true;
            }
            bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & bits) != 0) {
                navTranslucent = true;
            }
        }

        // Config2 receives the flags before navTranslucent is cleared for devices without a
        // navigation bar.
        config = new Config2(activity, statusTranslucent, navTranslucent);
        // device might not have virtual navigation keys
        if (!config.hasNavigationBar()) {
            navTranslucent = false;
        }

        // addStatusBarView reads navTranslucent, so it must run after the navigation bar check
        // above.
        if (statusTranslucent) {
            addStatusBarView(activity, decorViewGroup);
        }
        if (navTranslucent) {
            addNavBarView(activity, decorViewGroup);
        }
    }

    /**
     * Enable or disable the visibility of the status bar.
     *
     * @param visible True to enable the status bar, false to disable
     */
    public void setStatusBarVisible(boolean visible) {
        // statusBarView exists only when statusTranslucent is true, so otherwise only the flag is
        // stored.
        this.statusBarShown = visible;
        if (statusTranslucent) {
                statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the tint color for the status bar. Defaults to black with 60% opacity
     * {@link #DEFAULT_TINT_COLOR}.
     * 
     * @param color The desired tint color, including alpha
     */
    public void setStatusBarColor(int color) {
        if (statusTranslucent) {
                statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * Adds a full-width top strip as tall as the status bar. It starts GONE, so nothing shows
     * until setStatusBarVisible(true).
     */
    private void addStatusBarView(Context ctx, ViewGroup parent) {
        statusBarView = new View(ctx);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // When the navigation bar sits at the right (phone in landscape), the strip stops short of
        // it.
        if (navTranslucent && !config.isNavigationAtBottom()) {
            params.rightMargin = config.getNavigationBarWidth();
        }
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(DEFAULT_TINT_COLOR);
        statusBarView.setVisibility(View.GONE);
        parent.addView(statusBarView);
    }

    /**
     * Adds a bottom strip as tall as the navigation bar, or a right strip as wide as it, depending
     * on isNavigationAtBottom(). It starts GONE.
     */
    private void addNavBarView(Context ctx, ViewGroup parent) {
        navBarView = new View(ctx);
        FrameLayout.LayoutParams params;
        if (config.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(
                    config.getNavigationBarWidth(), LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(DEFAULT_TINT_COLOR);
        navBarView.setVisibility(View.GONE);
        parent.addView(navBarView);
    }



    /**
     * Class which describes system bar sizing and other characteristics for the current
     * device configuration.
     *
     */
    public static class Config2 {

        private final boolean portrait;
        private final float smallestWidthDp;
        private final boolean hasNavBar;
        private final int navBarHeight;
        private final int navBarWidth;
        private final int statusBarHeight;
        private final int actionBarHeight;
        private final boolean statusTranslucent;
        private final boolean navTranslucent;

        /**
         * All values are measured once, for the orientation at construction time.
         */
        private Config2(Activity activity, boolean statusTranslucent, boolean navTranslucent) {
            Resources res = activity.getResources();
            this.portrait = res.getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            this.smallestWidthDp = computeSmallestWidthDp(activity);
            this.statusBarHeight = getSystemDimen(res, "status_bar_height");
            this.actionBarHeight = getActionBarHeight(activity);
            // getNavBarHeight reads portrait, so portrait must be set first.
            this.navBarHeight = getNavBarHeight(activity);
            this.navBarWidth = getNavBarWidth(activity);
            // Presence is judged by height alone, so a zero-height dimension counts as no
            // navigation bar.
            this.hasNavBar = (navBarHeight > 0);
            this.statusTranslucent = statusTranslucent;
            this.navTranslucent = navTranslucent;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int getActionBarHeight(Context context) {
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TypedValue tv = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                result = context.getResources().getDimensionPixelSize(tv.resourceId);
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int getNavBarHeight(Context context) {
            int result = 0;
            Resources res = context.getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                    checkNavBarPresent(context)) {
                String key;
                // Landscape uses its own dimension resource.
                if(portrait) {
                    key = "navigation_bar_height";
                } else {
                    key = "navigation_bar_height_landscape";
                }
                result = getSystemDimen(res, key);
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int getNavBarWidth(Context context) {
            int result = 0;
            Resources res = context.getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                    checkNavBarPresent(context)) {
                result = getSystemDimen(res, "navigation_bar_width");
            }
            return result;
        }

        // Uses the system config flag when available, otherwise falls back to the permanent menu key check
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean checkNavBarPresent(Context context) {
            boolean hasNavBar = false;

            Resources resources = context.getResources();
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            // getIdentifier returns 0 when the framework has no such resource, and the code then
            // falls back to the menu-key check.
            if (id != 0) {
                hasNavBar = resources.getBoolean(id);
                // check override flag (see static block)
                if ("1".equals(mainKeysProperty)) {
                    hasNavBar = false;
                } else if ("0".equals(mainKeysProperty)) {
                    hasNavBar = true;
                }
            } else { // fallback
                // A device without a permanent menu key is assumed to draw its navigation bar on
                // screen.
                hasNavBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
            }

            return hasNavBar;
        }

        private int getSystemDimen(Resources res, String dimenName) {
            int result = 0;
            int resourceId = res.getIdentifier(dimenName, "dimen", "android");
            // A missing dimension yields 0 instead of an exception.
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
            return result;
        }

        @SuppressLint("NewApi")
        private float computeSmallestWidthDp(Activity activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Real metrics include system bar areas. Before API 17 the smaller usable size is
                // used instead.
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            float widthDp = metrics.widthPixels / metrics.density;
            float heightDp = metrics.heightPixels / metrics.density;
            // For example, 1080x1920 px at density 3.0 is 360x640 dp, so the result is 360.
            return Math.min(widthDp, heightDp);
        }

        /**
         * Should a navigation bar appear at the bottom of the screen in the current
         * device configuration? A navigation bar may appear on the right side of
         * the screen in certain configurations.
         *
         * @return True if navigation should appear at the bottom of the screen, False otherwise.
         */
        public boolean isNavigationAtBottom() {
            // True for any portrait screen, or for a smallest width of at least 600 dp. In both
            // cases the navigation bar is placed at the bottom.
            return (smallestWidthDp >= 600) || portrait;
        }

        /**
         * Get the height of the status bar (at the top of the screen) in pixels.
         *
         * @return Height of the status bar in pixels.
         */
        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        /**
         * Whether the device has a navigation bar, i.e. its reported height is greater than zero.
         *
         * @return True if a navigation bar is present, False otherwise.
         */
        public boolean hasNavigationBar() {
            return hasNavBar;
        }

        /**
         * Get the width of the navigation bar (at the right of the screen in
         * landscape orientation) in pixels. If no navigation bar is present,
         * this method returns 0.
         *
         * @return Width of the navigation bar in pixels or 0 if no navigation bar is present
         */
        public int getNavigationBarWidth() {
            return navBarWidth;
        }

        /**
         * Get the height of the navigation bar in pixels for the current orientation.
         * If no navigation bar is present, this method returns 0.
         *
         * @return Height of the navigation bar in pixels.
         */
        public int getNavigationBarHeight() {
            return navBarHeight;
        }
    }
}
