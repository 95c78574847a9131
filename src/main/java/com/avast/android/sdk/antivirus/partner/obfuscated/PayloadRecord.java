/*
 * Mutable holder for a scan result code with optional text and behavior categories. Every field
 * starts as null, and the constructors fill only the header and the text.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.BehaviorCategory;
import com.avast.android.sdk.antivirus.partner.scan.ScanResultCode;

import java.nio.charset.Charset;

public class PayloadRecord {

    public ScanResultCode header = null;

    public String text = null;

    public BehaviorCategory[] categories = null;

    public PayloadRecord() {}

    public PayloadRecord(ScanResultCode header) {
        this.header = header;
    }

    public PayloadRecord(ScanResultCode header, String text) {
        this.header = header;
        this.text = text;
    }

    public PayloadRecord(ScanResultCode header, byte[] json) {
        this.header = header;
        // The bytes are decoded with the platform default charset.
        this.text = new String(json, Charset.defaultCharset());
    }

}
