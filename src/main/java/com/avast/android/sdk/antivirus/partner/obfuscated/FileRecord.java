/*
 * Holds one file's name, path, size, timestamps, label, count, enabled flag and raw byte payload,
 * all fixed at construction; state alone can change afterwards.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class FileRecord {
    private int count;
    private long createdTime;
    private boolean enabled;
    private String label;
    private String name;
    private String path;
    private byte[] payload;
    /**
     * Not set by the constructor, so it reads 0 until setState is called.
     */
    private int state;
    private long updatedTime;

    private long size;

    public String getName() {

        return name;
    }

    public long getUpdatedTime() {

        return updatedTime;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public FileRecord(String name, boolean enabled, int count, String label, String path, long size, byte[] payload, long createdTime, long updatedTime) {
        this.name = name;
        this.enabled = enabled;
        this.count = count;
        this.label = label;
        this.path = path;

        this.size = size;
        this.payload = payload;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }

    public int getState() {
        return this.state;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the stored array itself, so any change the caller makes to it shows up through this
     * record.
     */
    public byte[] getPayload() {
        return payload;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setState(int state) {
        this.state = state;
    }
}
