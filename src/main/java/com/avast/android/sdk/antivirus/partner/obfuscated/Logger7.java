package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A logging sink with info, debug and error levels. Only info and error accept a Throwable.
 */
public interface Logger7 {

    /**
     * Logs info statement with {@link Throwable}.
     */
    void info(String message, Throwable throwable);

    /**
     * Logs info statement.
     */
    void info(String message);

    /**
     * Logs debug statement.
     */
    void debug(String message);

    /**
     * Logs error statement with {@link Throwable}.
     */
    void error(String message, Throwable throwable);

}
