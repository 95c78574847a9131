/*
 * Scan trigger named IDLE_OPTIMIZE: the default scan logs, calls updateIdleOptimizeDB with ALL
 * through reflection, and reports success or the failure message via sendLogIfEnabled; cancel only
 * logs.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.pmdtool.sendLogIfEnabled

class IdleOptimizeTrigger: IJobTriggerScan {
    override fun cancel() {
        PhoneManagerLog.info(TAG, "cancelScan: $TRIGGER_IDLE_OPTIMIZE")
    }

    override fun getName(): String {
        return TRIGGER_IDLE_OPTIMIZE
    }

    override fun startDefaultScan(context: Context) {
        PhoneManagerLog.info(TAG, "start update: $TRIGGER_IDLE_OPTIMIZE")
        try {
            val idleOptimizeDbClass = IdleOptimizeDb::class.java
            val getInstanceMethod = idleOptimizeDbClass.getMethod("updateIdleOptimizeDB", String::class.java)
            // The static INSTANCE field is read with a null receiver to get the object the method
            // is invoked on.
            getInstanceMethod.invoke(idleOptimizeDbClass.getField("INSTANCE")[null], "ALL")
            sendLogIfEnabled("LOG_TAG_IDLE", true, "")
        } catch (e: Throwable) {
            sendLogIfEnabled("LOG_TAG_IDLE", false, e.message ?: "")
            PhoneManagerLog.error(TAG, "start update error $e")
        }
    }

    private companion object {
        private const val TAG = "IdleOptimizeTrigger"
        private const val TRIGGER_IDLE_OPTIMIZE = "IDLE_OPTIMIZE"
    }
}
