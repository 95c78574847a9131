package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.BehaviorCategory;
import com.avast.android.sdk.antivirus.partner.scan.ResultCode2;

import java.nio.charset.Charset;

public class PayloadRecord {

    public ResultCode2 header = null;

    public String text = null;

    public BehaviorCategory[] categories = null;

    public PayloadRecord() {}

    public PayloadRecord(ResultCode2 header) {
        this.header = header;
    }

    public PayloadRecord(ResultCode2 header, String text) {
        this.header = header;
        this.text = text;
    }

    /**
     * The bytes are decoded with the platform default charset rather than a fixed one. entries
     * stays null in every constructor.
     */
    public PayloadRecord(ResultCode2 header, byte[] json) {
        this.header = header;
        this.text = new String(json, Charset.defaultCharset());
    }

}
