/*
 * Base class for a schema step from startVersion to endVersion, which migrate carries out.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class DatabaseMigration(@JvmField public val startVersion: Int, @JvmField public val endVersion: Int) {

    abstract fun migrate(db: SupportDatabase)
}
