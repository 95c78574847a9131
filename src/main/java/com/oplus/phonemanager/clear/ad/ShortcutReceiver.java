package com.oplus.phonemanager.clear.ad;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.an6;
import com.avast.android.sdk.antivirus.partner.obfuscated.bj0;
import com.avast.android.sdk.antivirus.partner.obfuscated.lc0;
import com.avast.android.sdk.antivirus.partner.obfuscated.tc0;
import com.oplus.phonemanager.common.R;
import com.oplus.phonemanager.common.feature.FeatureOption;

public class ShortcutReceiver extends BroadcastReceiver {
    /**
     * Every callback gets the same value 0, whatever the broadcast carried.
     */
    private static void dispatchDefault(lc0.a callback) {
        callback.a(0);
    }

    @Override
    @SuppressLint({"UnsafeBroadcastReceiverActionDetector"})
    public void onReceive(Context context, Intent intent) {
        AdUtils.reportAdEvent("ShortcutReceiver onReceive");
        bj0.q(context, 0);
        tc0.e(context, "add_success");
        if (!FeatureOption.isShortcutNoticeSupported()) {
            // Duration 0 is Toast.LENGTH_SHORT. Which message is shown depends only on
            // FeatureOption.isShortcutNoticeSupported().
            Toast.makeText(context, R.string.widget_added_assignment, 0).show();
        } else {
            Toast.makeText(context, R.string.shortcut_add_success_notice, 0).show();
        }
        an6.a(context, "back_add_clear_shortcut_success", "success");
        lc0.a.b().forEach(callback -> dispatchDefault(callback));
    }
}
