package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.fd0

// Marks every card as loading, whatever its current state.
internal val isCardDataLoading: (fd0, Boolean) -> Boolean = { _, _ ->
    true
}
