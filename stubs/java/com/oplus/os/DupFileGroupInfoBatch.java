// Stands in for the OS's com.oplus.os.DupFileGroupInfoBatch: one batch of duplicate-file groups and where the next begins.
package com.oplus.os;

import java.util.ArrayList;
import java.util.List;

public class DupFileGroupInfoBatch {
    public List<DupFileGroupInfo> filegroupList = new ArrayList<>();
    public int currentBatch;
    public int currentOffset;
}
