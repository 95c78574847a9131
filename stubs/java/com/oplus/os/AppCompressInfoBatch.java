// Stands in for the OS's com.oplus.os.AppCompressInfoBatch: one batch of the app-compression service's list and where the next begins.
package com.oplus.os;

import java.util.ArrayList;
import java.util.List;

public class AppCompressInfoBatch {
    public List<AppCompressInfo> appList = new ArrayList<>();
    public int currentBatch;
    public int currentOffset;
}
