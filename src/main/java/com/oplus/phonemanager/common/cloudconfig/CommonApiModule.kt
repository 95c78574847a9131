/*
 * Declares a Koin module that supplies tt0.a as one shared singleton whenever ym2 is requested.
 */
package com.oplus.phonemanager.common.cloudconfig

import com.avast.android.sdk.antivirus.partner.obfuscated.tt0
import com.avast.android.sdk.antivirus.partner.obfuscated.ym2

object CommonApiModule {
    val module = org.koin.dsl.module {
        single<ym2> {
            tt0.a
        }
    }
}
