package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import androidx.navigation.NavController

/**
 * Finds the [NavController] associated with this view.
 */
internal fun View.findNavController(): NavController {
    // Lets callers write view.findNavController() instead of passing the view in.
    return NavControllerLookup.findNavController(this)
}
