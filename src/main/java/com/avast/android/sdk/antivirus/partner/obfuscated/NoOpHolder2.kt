/*
 * Provides one shared InstallReferrerTracker that adds no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object NoOpHolder2 : InstallReferrerTracker
