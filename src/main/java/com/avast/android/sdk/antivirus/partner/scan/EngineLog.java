/*
 * Log calls go through static methods to one LogListener kept in a static field, so the host
 * decides where output goes. Each method checks that field for null and passes its arguments on
 * unchanged to the matching listener method. log is an alias for debug. Calls made before a
 * listener is set are dropped, not buffered, so setListener must run before any output that is
 * wanted.
 */
package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Static logging facade that forwards to a single listener. Every call is a silent no-op while no
 * listener is set.
 */
public abstract class EngineLog {

    /**
     * The field is public and non-final, so it can be assigned directly as well as through
     * setListener, with the same effect.
     */
    public static LogListener listener;

    /**
     * Four methods take a Throwable first, at the verbose, wtf, error and warning levels. The
     * other five take only a format and args. Debug and info have no Throwable variant.
     */
    public interface LogListener {
        void verboseException(Throwable t, String format, Object... args);

        void wtfException(Throwable t, String format, Object... args);

        void errorException(Throwable t, String format, Object... args);

        void warningException(Throwable t, String format, Object... args);

        void verbose(String format, Object... args);

        void debug(String format, Object... args);

        void info(String format, Object... args);

        void error(String format, Object... args);

        void warning(String format, Object... args);
    }

    /**
     * Replaces any previous listener; passing null turns logging off.
     */
    public static void setListener(final LogListener listener) {
        EngineLog.listener = listener;
    }

    /**
     * The format and args are passed on unformatted; formatting is left to the listener.
     */
    public static void verbose(String format, Object... args) {
        if (listener != null) {
            listener.verbose(format, args);
        }
    }

    /**
     * A debug message.
     */
    public static void log(String format, Object... args) {
        // This reuses debug's null check and ends at listener.debug.
        debug(format, args);
    }

    public static void verboseException(Throwable t, String format, Object... args) {
        if (listener != null) {
            listener.verboseException(t, format, args);
        }
    }

    public static void debug(String format, Object... args) {
        if (listener != null) {
            listener.debug(format, args);
        }
    }

    public static void info(String format, Object... args) {
        if (listener != null) {
            listener.info(format, args);
        }
    }

    public static void warning(String format, Object... args) {
        if (listener != null) {
            listener.warning(format, args);
        }
    }

    public static void error(String format, Object... args) {
        if (listener != null) {
            listener.error(format, args);
        }
    }

    public static void warningException(Throwable t, String format, Object... args) {
        if (listener != null) {
            listener.warningException(t, format, args);
        }
    }

    public static void errorException(Throwable t, String format, Object... args) {
        if (listener != null) {
            listener.errorException(t, format, args);
        }
    }

    /**
     * The facade has no plain wtf method, so this is the only route to the listener's wtf level.
     */
    public static void wtfException(Throwable t, String format, Object... args) {
        if (listener != null) {
            listener.wtfException(t, format, args);
        }
    }

}
