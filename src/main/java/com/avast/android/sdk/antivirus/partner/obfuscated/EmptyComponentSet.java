/*
 * Supplies an empty, immutable set whenever request managers are asked for.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Collections;
import java.util.Set;

final class EmptyComponentSet implements RequestManagerProvider {

  @Override
  public Set<com.bumptech.glide.h> getRequestManagers() {
    return Collections.emptySet();
  }
}
