package com.avast.android.sdk.antivirus.partner.obfuscated

/** Updater component of the MAVAPI engine (bound by BrariliaUpdaterComponentModule). */
interface mu1 : UpdaterComponentApi<mv2>
