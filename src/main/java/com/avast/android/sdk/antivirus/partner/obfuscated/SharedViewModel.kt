package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.ViewModel

/**
 * The view model that a file category page keeps for its lifetime; the page checks that it
 * exists before it hands a finished delete to its activity.
 */
class SharedViewModel : ViewModel()
