// Stands in for the OS's com.oplus.os.AppCompressInfo: one app of the app-compression service's list.
package com.oplus.os;

public class AppCompressInfo {
    public String packageName;
    public long totalFileCount;
    public long tarSize;
    public long totalSize;
}
