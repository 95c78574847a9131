package com.brarilia.mavapi.update.model;

/** One file of a module: its path under the update root, sizes and checksums ("" when not given). */
public class FileEntry {
    public String name;
    public long fileSize;
    public long zipSize;
    public String fileSha256 = "";
    public String fileMd5 = "";
}
