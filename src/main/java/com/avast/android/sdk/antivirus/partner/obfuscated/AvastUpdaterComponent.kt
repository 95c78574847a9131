package com.avast.android.sdk.antivirus.partner.obfuscated

/** Updater component of the Avast engine (engine id in library_virus/Components.kt). */
interface AvastUpdaterComponent : UpdaterComponentApi<EngineDatabaseUpdater>
