/*
 * Returns a Supplier's value, or null when the supplier itself is null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.function.Supplier;

public class SupplierUtil {

    private static Supplier defaultSupplier = () -> null;

    public static <T> T resolveSupplier(Supplier<T> supplier) {
        if (supplier == null) {
            return null;
        } else {
            return supplier.get();
        }
    }
}
