// Stands in for the OS wrapper's com.oplus.wrapper.os.UserHandle, through android.os.UserHandle.
package com.oplus.wrapper.os;

public class UserHandle {

    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }

    public static int getUserId(int uid) {
        return android.os.UserHandle.getUserId(uid);
    }
}
