package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The special clean's selection store (each selected path with its special type, shared by a
 * kind's grid and its gallery) and its file callbacks: [a] hears each copied file, [b] each
 * removed file and the end of a group's removal.
 */
public final class SpecialSelection {
    private static final Map<String, Integer> SELECTED = new ConcurrentHashMap<>();

    private SpecialSelection() {
    }

    /** Selects a path of a special type; false when it was already selected. */
    public static boolean a(String path, int specialType) {
        return path != null && SELECTED.putIfAbsent(path, specialType) == null;
    }

    /** Drops the selection of a special type. */
    public static void b(int specialType) {
        SELECTED.values().removeIf(type -> type == specialType);
    }

    /**
     * Deletes the given paths from the preview result's groups that the time group selects (see
     * SpecialPreviewResultWrapper.removeFiles); returns the bytes freed, 0 without a result.
     */
    public static long c(SpecialPreviewResultWrapper result, ArrayList<String> paths, int timeGroup, b callback) {
        if (result == null) {
            return 0L;
        }
        return result.removeFiles(paths, timeGroup, callback);
    }

    /** The selected paths of a special type. */
    public static ArrayList<String> d(int specialType) {
        ArrayList<String> paths = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : SELECTED.entrySet()) {
            if (entry.getValue() == specialType) {
                paths.add(entry.getKey());
            }
        }
        return paths;
    }

    /** How many paths of a special type are selected. */
    public static int e(int specialType) {
        return d(specialType).size();
    }

    public static boolean f(String path) {
        return path != null && SELECTED.containsKey(path);
    }

    /** Unselects a path; false when it was not selected. */
    public static boolean h(String path) {
        return path != null && SELECTED.remove(path) != null;
    }

    /**
     * One call per path of a copy: a when the copy failed, b when it succeeded.
     */
    public interface a {
        void a(String path);

        void b(String path);
    }

    /**
     * a for each path handled by a removal, then b once with the group's type.
     */
    public interface b {
        void a(String path);

        void b(int groupType);
    }
}
