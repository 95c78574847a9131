package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * The special clean's file callbacks: [a] hears each copied file, [b] each removed file and the
 * end of a group's removal.
 */
public final class rg5 {

    private rg5() {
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
