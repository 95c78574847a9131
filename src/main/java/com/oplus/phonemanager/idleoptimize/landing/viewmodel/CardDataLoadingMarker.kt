package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase

// Marks every card as loading, whatever its current state.
internal val isCardDataLoading: (SuperComputingEntryBase, Boolean) -> Boolean = { _, _ ->
    true
}
