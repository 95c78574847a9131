/*
 * Maps update names to indices and registers finish listeners that receive an index.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface IndexedUpdateSource {
    fun findIndexByName(name: String): Int
    fun addOnUpdateFinishListener(onUpdateFinish: (updateIndex: Int) -> Unit)
}
