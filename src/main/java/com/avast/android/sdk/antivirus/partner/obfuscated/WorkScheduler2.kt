/*
 * Contract that enqueues work by WorkSpecRef and lists the tags for a work-spec id.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface WorkScheduler2 {
    fun enqueueWork(workName: WorkSpecRef)

    fun getWorkSpecTags(workSpecId: String): List<String>
}
