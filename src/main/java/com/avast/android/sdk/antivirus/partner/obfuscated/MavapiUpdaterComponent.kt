package com.avast.android.sdk.antivirus.partner.obfuscated

/** Updater component of the MAVAPI engine (bound by BrariliaUpdaterComponentModule). */
interface MavapiUpdaterComponent : UpdaterComponentApi<EngineDatabaseUpdater>
