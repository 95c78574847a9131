/*
 * Tracks whether an observed lifecycle owner is in the foreground and releases clean-related
 * services when it pauses. Start and resume clear a shared static flag. Pause resets two ad test
 * flags, marks the flag as background, and releases the self-clean and MMS services. Stop only
 * switches off a storage animation delay.
 */
package com.oplus.phonemanager.clear

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.appselfclean.MMSCleanManager
import com.oplus.phonemanager.clear.appselfclean.ThirdAppSelfCleanManager
import com.oplus.phonemanager.clear.storage.StorageCacheHelper
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.abtest.AbTestUtil

class ClearLifecycleObserver : LifecycleEventObserver {

    private val appSelfCleanManager by lazy { ThirdAppSelfCleanManager }

    companion object {
        /**
         * This lives in the companion object, so every observer instance shares it. It starts as
         * true, so callers see "background" until the first start or resume.
         */
        private var isInBackground = true

        @JvmStatic
        fun isInBackground() = isInBackground
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        when (event) {

            Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME -> {
                isInBackground = false
                PhoneManagerLog.debug("ClearLifecycleObserver", "onStateChanged $event")
            }

            Lifecycle.Event.ON_PAUSE -> {
                PhoneManagerLog.debug("ClearLifecycleObserver", "onStateChanged ON_PAUSE")
                // run makes unBindService resolve against ThirdAppSelfCleanManager.
                appSelfCleanManager.run {
                    AbTestUtil.setAdAvailable(false)
                    AbTestUtil.setInterstitialLoaded(false)
                    // Background is marked here on pause, not on stop.
                    isInBackground = true
                    unBindService(true)
                    MMSCleanManager.getInstance(BaseApplication.appContext).releaseService(true)
                }

            }

            Lifecycle.Event.ON_STOP -> {
                PhoneManagerLog.debug("ClearLifecycleObserver", "onStateChanged: app move to background, $event")
                StorageCacheHelper.cacheIsNeedAnimDelay(false)
            }

            else -> {

            }
        }
    }
}
