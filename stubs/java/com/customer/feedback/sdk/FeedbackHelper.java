// Stand-in for the maker's feedback SDK: keeps the feedback settings; the feedback page talks to the maker's servers, so it is not opened here.
package com.customer.feedback.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FeedbackHelper {
    private static final String TAG = "FeedbackHelper";
    private static volatile FeedbackHelper sInstance;

    private static boolean sPrivacyAgreed;
    private static boolean sBehaviorAgreed;
    private static int sAppNameResId;
    private static int sDataSavedCountry = -1;
    private static String sId;

    private final Context mContext;
    private int mOrientationType;

    private FeedbackHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FeedbackHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FeedbackHelper.class) {
                if (sInstance == null) {
                    sInstance = new FeedbackHelper(context);
                }
            }
        }
        return sInstance;
    }

    public static void setUserPrivacyBehaviorAgree(boolean privacyAgreed, boolean behaviorAgreed) {
        sPrivacyAgreed = privacyAgreed;
        sBehaviorAgreed = behaviorAgreed;
    }

    public static void setAppNameResId(int resId) {
        sAppNameResId = resId;
    }

    public static void setDataSavedCountry(int country) {
        sDataSavedCountry = country;
    }

    public static void setId(String id) {
        sId = id;
    }

    public static String getId() {
        return sId;
    }

    public void setCommonOrientationType(int type) {
        mOrientationType = type;
    }

    /** Opens the feedback page; it needs the maker's feedback servers, so only the request is logged. */
    public void openFeedback(Activity activity) {
        Log.i(TAG, "openFeedback from " + activity + ", privacy agreed " + sPrivacyAgreed
                + ", country " + sDataSavedCountry);
    }

    /** The feedback SDK's debug log line. */
    public void fbLogD(String msg) {
        Log.d(TAG, msg);
    }

    /** The feedback SDK's error log line. */
    public void fbLogE(String msg) {
        Log.e(TAG, msg);
    }
}
