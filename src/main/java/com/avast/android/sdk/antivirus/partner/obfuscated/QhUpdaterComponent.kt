package com.avast.android.sdk.antivirus.partner.obfuscated

/** Updater component of the QH engine (engine id in library_virus/Components.kt). */
interface QhUpdaterComponent : UpdaterComponentApi<EngineDatabaseUpdater>
