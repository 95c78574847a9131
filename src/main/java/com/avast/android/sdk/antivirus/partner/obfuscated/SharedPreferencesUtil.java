/*
 * Static helpers that route preference reads and writes by key. The keys statement_state and
 * euex_statement_state live as ints in a separate statement_perf file, and keys containing
 * Trash_size_new_ go to TrashSizePrefs as Longs. All other keys go to the default store, typed by
 * the runtime class of the value or default. Both store handles are cached in static fields on
 * first use and shared by every method. Store access sits inside catches of IllegalStateException
 * that log and fall back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SharedPreferencesUtil {
    /**
     * Set by the first method that finds it null; later calls reuse it whatever Context they pass.
     */
    private static SharedPreferences prefs;
    /**
     * Opened from the application context with mode 0, i.e. MODE_PRIVATE.
     */
    private static SharedPreferences statementPrefs;

    /**
     * Chooses the editor method by runtime type in this order; other types are stored as their
     * string, so a Double 1.5 becomes "1.5". A null value fails at toString with
     * NullPointerException, which the IllegalStateException handlers do not catch.
     */
    private static void putTyped(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set) value);
        } else {
            editor.putString(key, value.toString());
        }
    }

    public static <T> T getValue(Context context, String key, T defaultValue) {
        try {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
            // Statement keys are tried first in their own file. A stored -1 or a missing key
            // counts as absent and falls through to the checks below.
            if (Objects.equals(key, "statement_state") || Objects.equals(key, "euex_statement_state")) {
                if (statementPrefs == null) {
                    statementPrefs = context.getApplicationContext().getSharedPreferences("statement_perf", 0);
                }
                Integer value = statementPrefs.getInt(key, -1);
                if (!value.equals(-1)) {
                    return (T) value;
                }
            }
            // This is a substring test, so the marker may sit anywhere in the key. The default is
            // cast to Long, so it must be a Long or null, and a null or -1 result falls through to
            // the default store.
            if (key.contains("Trash_size_new_")) {
                Long value = TrashSizePrefs.get(context.getApplicationContext(), key, (Long) defaultValue);
                if (value != null && !value.equals(-1L)) {
                    return (T) value;
                }
            }
            // The default's class picks the getter, so 0L reads a long while 0 reads an int, and a
            // null default matches nothing so null is returned. SharedPreferences throws
            // ClassCastException if the stored type differs, and it is not caught here.
            if (defaultValue instanceof Integer) {
                return (T) (Integer) prefs.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof String) {
                return (T) prefs.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return (T) (Boolean) prefs.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return (T) (Long) prefs.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return (T) (Float) prefs.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Set) {
                return (T) prefs.getStringSet(key, (Set) defaultValue);
            }
        } catch (IllegalStateException e) {
            PhoneManagerLog.debug("SharedPreferencesUtil", "getValue error IllegalStateException " + e.getMessage());
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * Looks only in the default store, so values held in the statement file or TrashSizePrefs are
     * not found.
     */
    public static boolean contains(Context context, String key) {
        try {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
            return prefs.contains(key);
        } catch (IllegalStateException e) {
            PhoneManagerLog.debug("SharedPreferencesUtil", "haveKey IllegalStateException error" + e.getMessage());
            return false;
        }

    }

    public static void put(Context context, String key, Object value) {
        putValue(context, key, value, false);
    }

    public static Long getLong(Context context, String key, Long defaultValue) {
        return getValue(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static void putLong(Context context, String key, long value, boolean commit) {
        putValue(context, key, value, commit);
    }

    /**
     * Returns silently on a null Context. Statement keys are always written with commit whatever
     * the flag says, and their value must be an Integer. Trash keys need a Long, so putInt with
     * such a key throws ClassCastException.
     */
    public static void putValue(Context context, String key, Object value, boolean commit) {
        if (context == null) {
            return;
        }
        try {
            if (Objects.equals(key, "statement_state") || Objects.equals(key, "euex_statement_state")) {
                if (statementPrefs == null) {
                    statementPrefs = context.getApplicationContext().getSharedPreferences("statement_perf", 0);
                }
                SharedPreferences.Editor editor = statementPrefs.edit();
                editor.putInt(key, (int) value);
                editor.commit();
                return;
            }
            if (key.contains("Trash_size_new_")) {
                TrashSizePrefs.put(context.getApplicationContext(), key, (Long) value);
                return;
            }
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            }
            SharedPreferences.Editor editor = prefs.edit();
            putTyped(editor, key, value);
            // commit blocks until the write is done; apply queues it and returns at once.
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        } catch (IllegalStateException e) {
            PhoneManagerLog.debug("SharedPreferencesUtil", "put IllegalStateException error" + e.getMessage());
        }
    }

    public static void putAll(Context context, Map<String, Object> values) {
        putAll(context, values, false);
    }

    /**
     * All entries go to the default store through one editor, bypassing the statement and
     * trash-size routing of putValue. An empty map still runs apply or commit with no edits.
     */
    public static void putAll(Context context, Map<String, Object> values, boolean commit) {
        if (context == null) {
            return;
        }
        try {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            }
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                putTyped(editor, entry.getKey(), entry.getValue());
            }
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        } catch (IllegalStateException e) {
            PhoneManagerLog.debug("SharedPreferencesUtil", "putAll IllegalStateException error" + e.getMessage());
        }
    }

    /**
     * SharedPreferences keeps listeners only weakly, so the caller must hold a strong reference
     * for callbacks to keep arriving.
     */
    public static void registerChangedListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener changeListener) {
        try {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
            prefs.registerOnSharedPreferenceChangeListener(changeListener);
        } catch (IllegalStateException e) {
            PhoneManagerLog.debug("SharedPreferencesUtil", "registerChangedListener IllegalStateException error" + e.getMessage());
        }
    }

    public static void unregisterChangedListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener changedListener) {
        try {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
            prefs.unregisterOnSharedPreferenceChangeListener(changedListener);
        } catch (IllegalStateException e) {
            PhoneManagerLog.debug("SharedPreferencesUtil", "unregisterChangedListener IllegalStateException error" + e.getMessage());
        }
    }
}
