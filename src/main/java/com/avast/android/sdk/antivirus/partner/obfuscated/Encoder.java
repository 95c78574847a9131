/*
 * Contract for writing a T into a file, returning success.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;

public interface Encoder<T> {

    boolean encode(T data, File file, DecodeOptions options);
}
