// Stands in for the OS's com.oplus.touchnode.OplusTouchNodeManager: a device without touch-panel nodes has none to read.
package com.oplus.touchnode;

public class OplusTouchNodeManager {
    private static final OplusTouchNodeManager INSTANCE = new OplusTouchNodeManager();

    public static OplusTouchNodeManager getInstance() {
        return INSTANCE;
    }

    /** The node's content; empty when there is no such node. */
    public String readNodeFile(int node) {
        return "";
    }
}
