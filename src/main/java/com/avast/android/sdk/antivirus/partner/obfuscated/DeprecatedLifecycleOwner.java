/*
 * Deprecated interface extending LifecycleOwnerRef with a getLifecycle method that returns n.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.lifecycle.n;

@Deprecated
public interface DeprecatedLifecycleOwner extends LifecycleOwnerRef {

    n getLifecycle();
}
