/*
 * Holds a constant taskMode; release() is a no-op with nothing to free.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

private class FixedTaskMode(override val taskMode: Int) : TaskMode {
    override fun release() {
    }
}
