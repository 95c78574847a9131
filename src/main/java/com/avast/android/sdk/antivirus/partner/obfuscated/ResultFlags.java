package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * The header of a heuristic submit as the scan copies it into a payload: whether the file may be
 * sent and must be submitted, the kind (a non-zero kind sends the payload's data as Base64), the
 * flags byte, whose bits are the payload's options (a set high bit makes it a submit only, with no
 * detection reported), and the crc.
 */
public class ResultFlags {

    private boolean dontSendFile;
    private boolean forceSubmit;
    private byte kind;
    private byte flags = -1;
    private int crc;

    public void setDontSendFile(boolean dontSendFile) {
        this.dontSendFile = dontSendFile;
    }

    public void setForceSubmit(boolean forceSubmit) {
        this.forceSubmit = forceSubmit;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public int getValue() {
        return flags;
    }

    public int getEncoding() {
        return kind;
    }

    public boolean isDontSendFile() {
        return dontSendFile;
    }

    public boolean isForceSubmit() {
        return forceSubmit;
    }

    public boolean hasOption4() {
        return (flags & 4) != 0;
    }

    public boolean hasOption8() {
        return (flags & 8) != 0;
    }

    public boolean hasOption16() {
        return (flags & 16) != 0;
    }

    public boolean hasOption32() {
        return (flags & 32) != 0;
    }
}
