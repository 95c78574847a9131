// Stands in for the AI unit SDK's AiContext: what an input or output slot belongs to (its feature's provider).
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

interface AiContext {
    val aiContext: Context
    val featureName: String
}
