package com.avast.android.sdk.antivirus.partner.obfuscated

object CheckerRegistry {
    /**
     * DiskFragmentsTask is added before TouchResponseTask when the object first loads. The list stays
     * public and mutable after that.
     */
    var checkers: MutableList<Task> = mutableListOf()

    init {
        checkers.add(DiskFragmentsTask())
        checkers.add(TouchResponseTask())
    }
}
