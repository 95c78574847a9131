/*
 * toString leaves out packageName, so logs show only the size.
 */
package com.oplus.phonemanager.netusage

data class AppEntity(
    var packageName: String,
    var size: String
) {
    override fun toString(): String {
        return "AppEntity(size='$size')"
    }
}
