/*
 * FileResolver that does nothing: prepare never invokes its callback and resolveFile always
 * returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;

public class NullFileResolver implements FileResolver {
    @Override
    public void prepare(CharsetConstants destKey, FileResolver.ResolveCallback callback) {

    }

    @Override
    public File resolveFile(CharsetConstants destKey) {
        return null;
    }
}
