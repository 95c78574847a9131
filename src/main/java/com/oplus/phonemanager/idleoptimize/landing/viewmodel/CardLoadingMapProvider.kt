package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase

// Creates a fresh map for each view model's lazy card loading state.
internal val cardTypeDataLoadStateInitializer: () -> HashMap<SuperComputingEntryBase, Boolean> = { HashMap() }
