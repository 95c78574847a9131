/*
 * Declares a single-method interface that supplies a File on request.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;

public interface FileSupplier {
    File getFile();
}
