/*
 * Picks the selection model the allow-list screen works with: true gives AllowedAppDataKeeper and
 * false gives AllowableAppDataKeeper. Both run in viewModelScope, so their pending jobs are
 * cancelled when the view model is cleared.
 */
package com.oplus.phonemanager.clear.appcache

import com.avast.android.sdk.antivirus.partner.obfuscated.AppSelectionModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class AppAllowViewModel : ViewModel() {
    /**
     * Both keepers are built on first use and then reused, and both share the scope from
     * viewModelScope.
     */
    private val allowedAppDataKeeper = lazy { AllowedAppDataKeeper(viewModelScope) }
    private val allowableAppDataKeeper =
        lazy { AllowableAppDataKeeper(viewModelScope) }

    private fun getAllowableKeeper(): AppSelectionModel {
        return allowableAppDataKeeper.value
    }

    private fun getAllowedKeeper(): AppSelectionModel {
        return allowedAppDataKeeper.value
    }

    /**
     * Repeated calls with the same flag return the same instance.
     */
    public fun getKeeper(isAllowed: Boolean): AppSelectionModel{
        return if (isAllowed){
            getAllowedKeeper()
        }else{
            getAllowableKeeper()
        }
    }

}
