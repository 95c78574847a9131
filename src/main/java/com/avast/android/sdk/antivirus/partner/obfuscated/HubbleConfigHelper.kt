/*
 * Declares static set and get entry points, callable from Java through @JvmStatic, that take the
 * helper instance explicitly alongside a HubbleConfigEntity.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.okhttp.extension.hubble.cloudconfig.HubbleConfigEntity

class HubbleConfigHelper {

    companion object {

        @JvmStatic
        fun setConfig(hubbleConfigHelper: HubbleConfigHelper, entity: HubbleConfigEntity) {
            throw NullPointerException()
        }

        @JvmStatic
        fun getConfig(hubbleConfigHelper: HubbleConfigHelper): HubbleConfigEntity? {
            throw NullPointerException()
        }

    }


}
