/*
 * Tells a peer app when activity jump rules change, and exposes those rules as a cursor.
 * checkLocalUpdateAndNotify compares the scanner's current rules hash with the last notified hash
 * kept in shared preferences, and broadcasts at most once per 24 hours. queryRules reads the same
 * scanner data into type/value rows. Callers share one instance from getInstance.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.phonemanager.grayproduct.data.cloudscan.GrayProductCloudScanner

class JumpRuleRepository {

    /**
     * Check local update and notify another safe apk.
     */
    fun checkLocalUpdateAndNotify(context: Context) {
        val lastNotifyTime = SharedPreferencesUtil.getValue(context, "ACTIVITY_JUMP_RULE_LAST_NOTIFY_TIME", 0L)
        val currentTime = System.currentTimeMillis()
        //The notification interval is greater than 24 hours.
        if (currentTime - lastNotifyTime!! < 86400000) {
            PhoneManagerLog.debugLazy(TAG) { "checkLocalUpdateAndNotify, last notify time:$lastNotifyTime" }
            return
        }

        val lastNotifyHash = SharedPreferencesUtil.getValue(context, "ACTIVITY_JUMP_RULE_LAST_NOTIFY_MD5", "")
        val determinedScanner = GrayProductCloudScanner.initScanner(context)
        val dataHash = determinedScanner?.getActivityJumpRulesMd5(context)
        PhoneManagerLog.debugLazy(TAG) { "checkLocalUpdateAndNotify, last notify hash:$lastNotifyHash, data hash:$dataHash" }
        // Time and hash are both saved only after a broadcast. An empty or unchanged hash
        // therefore leaves the stored time as it is, and the hash is checked again on each later
        // call.
        if (!dataHash.isNullOrEmpty() && dataHash != lastNotifyHash) {
            val intent = Intent("oplus.intent.action.app_jump_interrupt_list_update");
            intent.setPackage("com.oplus.securitypermission")
            // The receiverPermission argument limits delivery to receivers that hold this
            // permission, inside the target package.
            context.sendBroadcast(intent,"com.oplus.permission.safe.SECURITY")
            SharedPreferencesUtil.put(context, "ACTIVITY_JUMP_RULE_LAST_NOTIFY_MD5", dataHash)
            val finalTime = System.currentTimeMillis()
            SharedPreferencesUtil.put(context, "ACTIVITY_JUMP_RULE_LAST_NOTIFY_TIME", finalTime)
        }
    }

    /**
     * Query the jump rules and their hash as a cursor of type/value rows.
     */
    fun queryRules(context: Context): Cursor? {
        val determinedScanner = GrayProductCloudScanner.initScanner(context)
        val jumpRules = determinedScanner?.getActivityJumpRules(context)
        val determinedScannerVal = GrayProductCloudScanner.initScanner(context)
        val rulesHash = determinedScannerVal?.getActivityJumpRulesMd5(context)
        // The first row carries the hash, which may be null, followed by one row per rule. With no
        // scanner or no rules, only the hash row is returned.
        val cursor = MatrixCursor(arrayOf("type", "value"))
        cursor.newRow().add("type", "jump_rule_md5").add("value", rulesHash)
        jumpRules?.forEach {
            cursor.newRow().add("type", it.type).add("value", it.value)
        }
        return cursor
    }

    companion object {
        private const val TAG = "JumpRuleRepository"

        @Volatile
        private var sInstance: JumpRuleRepository? = null

        /**
         * Get the single instance.
         */
        fun getInstance(): JumpRuleRepository {
            // Double-checked locking on the @Volatile field, so concurrent first calls still
            // create a single instance.
            return sInstance ?: synchronized(JumpRuleRepository::class.java) {
                sInstance ?: JumpRuleRepository().also { sInstance = it }
            }
        }
    }
}
