// Stand-in for the maker's feedback SDK: the facts about the app and device sent with feedback requests.
package com.customer.feedback.sdk.util;

import android.content.Context;
import android.os.Build;

import com.customer.feedback.sdk.FeedbackHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class HeaderInfoHelper {
    private HeaderInfoHelper() {
    }

    /** The code under which feedback names this app: its package name. */
    public static String getAppCode(Context context) {
        return context.getPackageName();
    }

    /** Request headers: app, device, Android version, language and, when withId, the user id set. */
    public static Map<String, String> getHeader(Context context, boolean withId) {
        Map<String, String> header = new HashMap<>();
        header.put("FB-PACKAGE", context.getPackageName());
        header.put("FB-MODEL", String.valueOf(Build.MODEL));
        header.put("FB-OS-VERSION", String.valueOf(Build.VERSION.SDK_INT));
        header.put("FB-LANGUAGE", Locale.getDefault().toLanguageTag());
        if (withId && FeedbackHelper.getId() != null) {
            header.put("FB-ID", FeedbackHelper.getId());
        }
        return header;
    }
}
