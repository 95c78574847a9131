package com.avast.android.sdk.antivirus.partner.obfuscated

/** Updater component of the TMS engine (engine id in library_virus/Components.kt). */
interface TmsUpdaterComponent : UpdaterComponentApi<EngineDatabaseUpdater>
