/*
 * Collects the details of an item to report in public fields and setters, then builds three JSON
 * strings from them: content, extension parameters and product parameters. showReportDialog and
 * showReportDialogWithListener pass these to the static dispatchReport with report type 2.
 * dispatchReport posts to a shared main-looper handler. When the post runs, it shows the report
 * dialog through the BaseActivity's link dialog if the activity is still alive and the user is
 * logged in, or the login dialog otherwise. The setters must run before a show call, since the
 * JSON is built from the fields at that moment.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.LooperHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenquReportManager {

    /**
     * Shared by all instances; posting through it moves the dialog work onto the main thread,
     * whichever thread calls dispatchReport.
     */
    public static final LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());

    public long resId;
    public long ownerId;
    public long commentId;
    public String createTime;
    public String title;
    public String homepageUrl;
    public String reportContent;
    public String reportAlternate;

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    /**
     * Takes a boxed Long, so passing null throws when it is unboxed.
     */
    public void setCommentId(Long id) {
        this.commentId = id;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setReportAlternate(String reportAlternate) {
        this.reportAlternate = reportAlternate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHomepageUrl(String homepageUrl) {
        this.homepageUrl = homepageUrl;
    }

    /**
     * Reports the item with no extra parameter map and no item-click listener.
     */
    public void showReportDialog(final Activity activity, long targetId, DialogInterface.OnDismissListener dismissListener) {
        dispatchReport(activity, 2, targetId, ownerId,
                buildContentJson(), buildExtParamJson(), buildProductParamJson(),
                null, null, dismissListener);
    }

    /**
     * Same as showReportDialog, but forwards listener to the dialog.
     */
    public void showReportDialogWithListener(final Activity activity, long targetId,
                                             ReportPopupDialog.OnReportItemClickListener listener,
                                             DialogInterface.OnDismissListener dismissListener) {
        dispatchReport(activity, 2, targetId, ownerId,
                buildContentJson(), buildExtParamJson(), buildProductParamJson(),
                null, listener, dismissListener);
    }

    /**
     * Returns at once; the checks and the dialog happen later on the main thread, so an activity
     * that finishes in between is caught by isActivityAlive. An activity that is not a
     * BaseActivity gets nothing shown.
     */
    public static void dispatchReport(final Activity activity, final int type,
                                      final long target, final long principal,
                                      final String content, final String extInfo,
                                      final String productParam, final Map<String, String> params,
                                      final ReportPopupDialog.OnReportItemClickListener listener,
                                      final DialogInterface.OnDismissListener dismissListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive(activity)) {
                    if (activity instanceof BaseActivity) {
                        if (LoginUtil.isLogined()) {
                            ((BaseActivity) activity).getLinkDialog().showReportDialog(activity, type, target,
                                    principal, content, extInfo, productParam, params, listener, dismissListener);
                        } else {
                            ((BaseActivity) activity).showLoginDialog();
                        }
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isActivityAlive(Activity activity) {
        boolean result = true;
        if (activity == null) {
            result = false;
            Logger.info("ReportManager", " not attached to Activity");
        } else if (activity.isFinishing()) {
            result = false;
            Logger.info("ReportManager", "activity is finishing");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            result = false;
            Logger.info("ReportManager", "activity is isDestroyed");
        }
        return result;
    }

    /**
     * 构造content内容
     */
    private String buildContentJson() {
        JSONObject result = new JSONObject();

        // Every put sits in its own try, so a key that fails is logged and the remaining keys are
        // still written.
        try {
            // id is the fixed prefix plus resId, with "_" and commentId appended only for a
            // positive commentId; resId 123 and commentId 45 give the prefix followed by 123_45.
            String id = "rpt&RA@" + resId;
            if (commentId > 0) {
                id = id + "_" + commentId;
            }
            result.put("id", id);
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildContentString", e);
        }
        String title = this.title;
        // A missing title is sent as an empty string rather than dropped.
        if (title == null) {
            title = "";
        }
        try {
            result.put("title", title);
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildContentString", e);
        }
        try {
            result.put("type", 3);
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildContentString", e);
        }

        if (createTime != null) {
            // Drops the last three characters, so "1234567" becomes "1234"; createTime needs at
            // least three characters, or substring throws.
            String timeStr = createTime.substring(0, createTime.length() - 3);
            try {
                result.put("createTime", timeStr);
            } catch (JSONException e) {
                Log.e("ShenquReporter", "Empty Catch on buildContentString", e);
            }
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            // A non-empty reportContent yields type 5 with that text; otherwise the entry is type
            // 4 with reportAlternate. If that value is null, org.json's put removes the key, so
            // the entry carries only its type.
            if (!StringUtils.isNullOrEmpty(reportContent)) {
                object.put("type", 5);
            } else {
                object.put("type", 4);
            }
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildContentString", e);
        }
        try {
            if (!StringUtils.isNullOrEmpty(reportContent)) {
                object.put("value", reportContent);
            } else {
                object.put("value", reportAlternate);
            }
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildContentString", e);
        }
        jsonArray.put(object);
        try {
            result.put("contents", jsonArray);
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildContentString", e);
        }
        return result.toString();
    }

    /**
     * 构造扩展参数
     */
    private String buildExtParamJson() {
        JSONObject json = new JSONObject();
        try {
            // ownerId and resId are always written, even when they are zero.
            json.put("ownerId", ownerId);
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildExtParUrlEncoder", e);
        }
        try {
            json.put("resId", resId);
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildExtParUrlEncoder", e);
        }
        // commentId is included only when positive, matching the id suffix rule in
        // buildContentJson.
        if (commentId > 0) {
            try {
                json.put("commentId", commentId);
            } catch (JSONException e) {
                Log.e("ShenquReporter", "Empty Catch on buildExtParUrlEncoder", e);
            }
        }
        return json.toString();
    }

    /**
     * 构造商品参数
     */
    public String buildProductParamJson() {
        JSONObject json = new JSONObject();
        try {
            // A null homepageUrl leaves the object empty, so the result is "{}", because put with
            // a null value removes the key.
            json.put("homepageurl", homepageUrl);
        } catch (JSONException e) {
            Log.e("ShenquReporter", "Empty Catch on buildExtProductParamString", e);
        }
        return json.toString();
    }
}
