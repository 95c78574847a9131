package com.avast.android.sdk.antivirus.partner.obfuscated

/** Updater component of the AVL engine (engine id in library_virus/Components.kt). */
interface AvlUpdaterComponent : UpdaterComponentApi<EngineDatabaseUpdater>
