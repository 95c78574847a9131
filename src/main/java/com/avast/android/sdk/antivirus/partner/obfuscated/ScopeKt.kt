/*
 * Returns a NonHandlingSupervisorJob, attached to parent when one is passed, as a
 * CompletableHandle.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.x

fun createScope(parent: x? = null): CompletableHandle
{
   return NonHandlingSupervisorJob(parent)
}
