/*
 * Declares DayDefaults on top of qo5 and hands out one shared default instance, rq1.c, through
 * getDefault.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface DayDefaults : qo5 {

    public companion object Default {
        private val DEFAULT_IMPL: DayDefaults = rq1.c

        fun getDefault(): DayDefaults = DEFAULT_IMPL
    }

}
