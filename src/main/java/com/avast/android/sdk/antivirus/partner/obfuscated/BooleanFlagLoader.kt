/*
 * A LockFreeQueue of TimedTask items, constructed with the argument false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class BooleanFlagLoader() : LockFreeQueue<TimedTask>(false)
