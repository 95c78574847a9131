/*
 * Four named int constants with fixed values in a class that cannot be instantiated.
 */
package com.oplus.phonemanager.clear;

public final class R$xml {
    public static final int clear_preference_screen = 2132082695;
    public static final int clear_video_preferences = 2132082696;
    public static final int sys_unused_trash_files_path = 2132082719;
    /**
     * Declared last though its value is below sys_unused_trash_files_path.
     */
    public static final int recycler_preference_screen = 2132082711;

    private R$xml() {
    }
}
