/*
 * Adds an index on workspec's period_start_time column; IF NOT EXISTS means a repeated run leaves
 * an existing index alone instead of failing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object WorkSpecPeriodIndexMigration : DatabaseMigration(7, 8) {
    override fun migrate(db: SupportDatabase) {
        db.execSQL("""
    CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `workspec`(`period_start_time`)
    """)
    }
}
