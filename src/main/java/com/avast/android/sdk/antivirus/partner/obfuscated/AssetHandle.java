/*
 * Closeable handle that exposes a name, a path, a readiness flag and an InputStream opener.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface AssetHandle extends Closeable {
    String getName();

    String getPath();

    InputStream openStream() throws IOException;

    boolean isReady();
}
