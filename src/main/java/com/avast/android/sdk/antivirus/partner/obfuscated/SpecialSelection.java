package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The special clean's selection store (each selected path with its special type, shared by a
 * kind's grid and its gallery) and its file callbacks: [CopyCallback] hears each copied file, [RemoveCallback] each
 * removed file and the end of a group's removal.
 */
public final class SpecialSelection {
    private static final Map<String, Integer> SELECTED = new ConcurrentHashMap<>();

    private SpecialSelection() {
    }

    /** Selects a path of a special type; false when it was already selected. */
    public static boolean select(String path, int specialType) {
        return path != null && SELECTED.putIfAbsent(path, specialType) == null;
    }

    /** Drops the selection of a special type. */
    public static void unselectType(int specialType) {
        SELECTED.values().removeIf(type -> type == specialType);
    }

    /**
     * Deletes the given paths from the preview result's groups that the time group selects (see
     * SpecialPreviewResultWrapper.removeFiles); returns the bytes freed, 0 without a result.
     */
    public static long removeFiles(SpecialPreviewResultWrapper result, ArrayList<String> paths, int timeGroup, RemoveCallback callback) {
        if (result == null) {
            return 0L;
        }
        return result.removeFiles(paths, timeGroup, callback);
    }

    /** The selected paths of a special type. */
    public static ArrayList<String> getSelected(int specialType) {
        ArrayList<String> paths = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : SELECTED.entrySet()) {
            if (entry.getValue() == specialType) {
                paths.add(entry.getKey());
            }
        }
        return paths;
    }

    /** How many paths of a special type are selected. */
    public static int countSelected(int specialType) {
        return getSelected(specialType).size();
    }

    public static boolean isSelected(String path) {
        return path != null && SELECTED.containsKey(path);
    }

    /** Unselects a path; false when it was not selected. */
    public static boolean unselect(String path) {
        return path != null && SELECTED.remove(path) != null;
    }

    /**
     * One call per path of a copy: onCopyFailed when the copy failed, onCopied when it succeeded.
     */
    public interface CopyCallback {
        void onCopyFailed(String path);

        void onCopied(String path);
    }

    /**
     * onRemoved for each path handled by a removal, then onGroupRemoved once with the group's type.
     */
    public interface RemoveCallback {
        void onRemoved(String path);

        void onGroupRemoved(int groupType);
    }
}
