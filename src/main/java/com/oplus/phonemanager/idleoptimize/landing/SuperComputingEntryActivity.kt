/*
 * Forwards a launch to the supercomputing page, picking the intent action by Android version and
 * copying the from_entrance extra. It also records in a shared flag whether the launch came from
 * the assistant AI optimize entry, then finishes itself at once.
 */
package com.oplus.phonemanager.idleoptimize.landing

import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.oplus.phonemanager.common.abtest.AbTestHolder
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * 超算页面入口：按系统特性转发到对应的超算页面，
 * 并记录本次是否从小助手优化页面进入。
 */
class SuperComputingEntryActivity : BaseActivity() {

    companion object {
        /**
         * Kept in the companion object, so the value outlives this short-lived activity and other
         * code can read it after the forward.
         */
        private var fromAssistantOptimize = false

        fun isFromAssistantOptimize(): Boolean = fromAssistantOptimize
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val targetIntent = if (FeatureOption.isAndroid15OrAbove()) {
            Intent("oplus.intent.action.LANDING_SUPERCOMPUTING_FROM_V_ACTIVITY")
        } else {
            Intent("oplus.intent.action.LANDING_SUPERCOMPUTING_FROM_T_ACTIVITY")
        }.setPackage("com.oplus.phonemanager")

        val fromEntrance = IntentExtras.getStringExtra(intent, "from_entrance")
        fromEntrance?.let { from ->
            targetIntent.putExtra("from_entrance", from)
        }

        // Reset on every launch so that a previous launch's value never carries over.
        fromAssistantOptimize = false
        // Launches from the phone manager itself never count as assistant entries, and enter_from
        // is only read on Android 13 and above.
        if (fromEntrance != "from_phone_manager") {
            val enterFrom = if (FeatureOption.isAboveAndroid13()) {
                IntentExtras.getStringExtra(intent, "enter_from")
            } else {
                null
            }
            if (enterFrom == "assistant_ai_optimize") {
                fromAssistantOptimize = true
                // This entry also sets the A/B test variant to 3.
                AbTestHolder.variant = 3
            }
        }

        startActivity(targetIntent)
        finish()

        // Turns off the transition animation so the assistant entry moves straight to the target
        // page.
        if (fromAssistantOptimize) {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }
}
