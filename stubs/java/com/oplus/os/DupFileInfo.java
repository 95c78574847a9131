// Stands in for the OS's duplicate-file entry of the file-dedup service.
package com.oplus.os;

public class DupFileInfo {
    public String path;
    public long fileSize;
    public boolean isDup;
}
