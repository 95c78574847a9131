package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ApkMetadata;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * Builds the file reputation request of a cloud query: one descriptor per item, in item order
 * (the answers are matched to the items by position), each keyed by the item's SHA-256 and
 * quick hash, with its size and path.
 */
public abstract class RequestBuilder {

    public static FileRepRequest build(List<ApkMetadata> items, ScanQuery query) {
        List<FileRepDescriptor> requests = new ArrayList<>(items.size());
        for (ApkMetadata item : items) {
            HashKey key = new HashKey(item.hash == null ? null : ByteString.of(item.hash),
                    item.key == null ? null : ByteString.of(item.key), ByteString.EMPTY);
            FileInfo info = new FileInfo(FileInfoType.file_executable_android_apk,
                    item.fileSize < 0 ? null : item.fileSize, item.filePath, null, null, null, ByteString.EMPTY);
            requests.add(new FileRepDescriptor(key, info, Collections.emptyList(), null, null, null,
                    Collections.emptyList(), ByteString.EMPTY));
        }
        return new FileRepRequest(null, null, null, requests);
    }
}
