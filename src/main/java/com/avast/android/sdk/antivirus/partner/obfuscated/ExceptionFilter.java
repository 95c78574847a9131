/*
 * Declares a thread-and-throwable filter plus property and module-version accessors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ExceptionFilter {
    boolean filter(Thread thread, Throwable throwable);

    AnimationValue getKvProperties();

    String getModuleVersion();
}
