// Stands in for MMKV's recovery choices (com.tencent:mmkv).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
