/*
 * Moves the database from version 12 to 13. It replaces NULL in required_network_type with 0 and
 * gives content_uri_triggers a non-null blob.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object WorkDatabaseMigration12To13 : DatabaseMigration(12, 13) {
    override fun migrate(db: SupportDatabase) {
        db.execSQL(
            "UPDATE workspec SET required_network_type = 0 " +
                "WHERE required_network_type IS NULL "
        )
        db.execSQL("UPDATE workspec SET content_uri_triggers = x'' WHERE content_uri_triggers is NULL")
    }
}
