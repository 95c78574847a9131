/*
 * Single-method callback that receives one FrameData and can be written as a lambda.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

@FunctionalInterface
public interface ResultConsumer2 {
    void consume(FrameData frameData);
}
