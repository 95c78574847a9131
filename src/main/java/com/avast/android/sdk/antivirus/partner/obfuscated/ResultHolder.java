package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * An HTTP response: its status code and body.
 */
public class ResultHolder {
    private final int code;
    private final byte[] data;

    public ResultHolder(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}
