/*
 * Declares four logging levels, where warn and error also carry a throwable.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface AppLogger2 {

    void debug(String message);

    void info(String message);

    void warn(String message, Throwable exception);

    void error(String message, Throwable cause);

}
