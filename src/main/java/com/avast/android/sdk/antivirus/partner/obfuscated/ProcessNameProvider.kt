package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Application

/**
 * This class is used to obtain the current process name without a context.
 */
object ProcessNameProvider {

         /**
          * Application.getProcessName is static and needs API level 28 or higher.
          */
         val processName: String
                get() = Application.getProcessName()
}
