/*
 * Supplies a Koin module that binds the ConfigListener interface to PopupBootingDownloader; the
 * binding applies only once this module is loaded into a started Koin application.
 */
package com.oplus.phonemanager.common.booting

import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PopupBootingDownloader
import org.koin.core.module.Module
import org.koin.dsl.module

object PopupBootingConfigModule {

    val module: Module = module {
        // Every ConfigListener lookup returns the one shared PopupBootingDownloader.
        single<ConfigListener> {
            PopupBootingDownloader
        }
    }

}
