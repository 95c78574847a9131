/*
 * Interface for types that expose an ActivityResultRegistry as a read-only property.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.activity.result.ActivityResultRegistry

public interface ErrorCode2 {
    public val activityResultRegistry: ActivityResultRegistry
}
