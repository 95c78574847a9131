package com.oplus.phonemanager.grayproduct.allow

import androidx.activity.ComponentActivity

import com.avast.android.sdk.antivirus.partner.obfuscated.qg6
class ViewModelStoreProducer(private val activity: ComponentActivity) : Function0<qg6> {
    /**
     * Read from the activity on every call rather than captured at construction.
     */
    override fun invoke(): qg6 = activity.viewModelStore
}
