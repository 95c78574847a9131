// Stand-in for the navigation library's NavDestination (not served here): one screen of a navigation graph.
package androidx.navigation;

import android.util.SparseIntArray;

public class NavDestination {
    private final int id;
    private final String className;
    /** Action id to the id of the destination it leads to. */
    final SparseIntArray actions = new SparseIntArray();

    NavDestination(int id, String className) {
        this.id = id;
        this.className = className;
    }

    public int getId() {
        return id;
    }

    /** The fragment class that shows this destination. */
    String getClassName() {
        return className;
    }
}
