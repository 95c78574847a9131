package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.fd0

// Creates a fresh map for each view model's lazy card loading state.
internal val cardTypeDataLoadStateInitializer: () -> HashMap<fd0, Boolean> = { HashMap() }
