package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import androidx.lifecycle.MutableLiveData
// Creates a fresh loading state, initially true, for each view model.
internal val loadingCardDataInitializer: () -> MutableLiveData<Boolean> = { MutableLiveData(true) }
