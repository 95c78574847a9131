// Stands in for the OS's duplicate-file group of the file-dedup service.
package com.oplus.os;

import java.util.ArrayList;
import java.util.List;

public class DupFileGroupInfo {
    public int groupId;
    public long signalFileSize;
    public List<DupFileInfo> fileList = new ArrayList<>();
}
