// Stands in for the definitions signing key that the native crypto library holds: a key made for this build.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The public key that virus definitions and their archives are signed with.
 */
public final class DefinitionsSigningKey {

    private static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzO3DlYgNXv8UZWuTxD4vNxAN2p4ChfO6vUxnKL0FJRdE7NZr6RswPfHzdKJdzEhAzHve5WNhhs5cqr3VqASAdePahr2Y5n9QRAhi75DYg5GwQCW5+PWOnSI6Rw4V/5OTQDZNd/S/2AWhaBFquJvNL1cX4qHcVv4oC0aGAhaJ4bwXwSZWgmEqWxsxCwNW0iay98Cz/O+T1FObTAH0cb7xNftKIynsjp+xFoUiNaD8kUe4STVJjXQ0mcsHeVGqKQFez5kIRGb3vloIE+4kR7aw/7XShhVtVit73/5y0ZPO/ZxphKJo0Uv9n291NwdjoGftkeHvv77g03+48q4hUlUpqQIDAQAB";

    private DefinitionsSigningKey() {
    }

    public static PublicKey get() throws java.security.GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(KEY, Base64.NO_WRAP)));
    }
}
