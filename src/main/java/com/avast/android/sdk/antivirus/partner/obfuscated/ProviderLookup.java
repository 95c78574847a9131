/*
 * Looks up a RequestHandler or a ProviderInfo by action string, and writes a dump to a
 * PrintWriter.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.epona.provider.ProviderInfo;

import java.io.PrintWriter;

public interface ProviderLookup {
    RequestHandler queryDetails(String action);

    ProviderInfo queryProvider(String action);

    void dump(PrintWriter writer);
}
