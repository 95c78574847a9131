/*
 * Interface with one method returning a Set of com.bumptech.glide.h objects.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Set;

public interface RequestManagerProvider {
    Set<com.bumptech.glide.h> getRequestManagers();
}
