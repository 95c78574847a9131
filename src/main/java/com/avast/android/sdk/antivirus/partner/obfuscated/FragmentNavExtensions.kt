package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * Finds the [NavController] for this fragment.
 */
public fun Fragment.findNavController(): NavController =
        NavHostFragment
            .findNavController(this)
