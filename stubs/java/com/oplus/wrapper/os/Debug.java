// Stands in for the OS wrapper's com.oplus.wrapper.os.Debug, through android.os.Debug.
package com.oplus.wrapper.os;

public class Debug {

    public static String getCallers(int depth) {
        return android.os.Debug.getCallers(depth);
    }
}
