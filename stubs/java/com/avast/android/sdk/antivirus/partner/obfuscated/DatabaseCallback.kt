// Stand-in for the maker's database library: what a database does on version changes it can't handle by itself.
package com.avast.android.sdk.antivirus.partner.obfuscated

open class DatabaseCallback {
    /** The database file is newer than the code; by default its tables are kept as they are. */
    open fun onDowngrade(supportDatabase: SupportDatabase, oldVersion: Int, newVersion: Int) {
    }
}
