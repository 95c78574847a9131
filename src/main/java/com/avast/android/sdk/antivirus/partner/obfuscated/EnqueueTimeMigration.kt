/*
 * Rewrites WorkSpec rows whose last_enqueue_time is 0 to -1; rows with any other value are left
 * untouched.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class EnqueueTimeMigration : Migration {
    override fun resetEnqueueTimes(db: SupportDatabase) {
        db.execSQL("UPDATE WorkSpec SET `last_enqueue_time` = -1 WHERE `last_enqueue_time` = 0")
    }
}
