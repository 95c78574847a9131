/*
 * Holds a read-only view of the given map; later changes to the original still show through.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Collections;
import java.util.Map;

public class ImmutableParams {
    final public Map values;

    public ImmutableParams(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(values);
    }
}
