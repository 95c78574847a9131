package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Brings the cloud scan's stored data up to date for the app: opens its config store and tells
 * the interception app when the activity jump rules changed.
 */
class CloudSyncCoordinator private constructor() {

    fun refresh(context: Context) {
        CloudConfigStore.init(context)
        JumpRuleRepository.getInstance().checkLocalUpdateAndNotify(context)
    }

    companion object {
        private val holder by lazy { CloudSyncCoordinator() }

        @JvmStatic
        fun getInstance(): CloudSyncCoordinator = holder
    }
}
