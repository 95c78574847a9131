/*
 * Passes the id, work spec and tag set unchanged to the androidx.work superclass constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Set;
import java.util.UUID;

public class SubmitWorkRequest extends androidx.work.h {
    public SubmitWorkRequest(UUID id,
                             WorkSpec workSpec,
                             Set<String> tags) {
        super(id, workSpec, tags);
    }
}
