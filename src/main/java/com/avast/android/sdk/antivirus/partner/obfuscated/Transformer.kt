/*
 * An abstract base whose single method maps one marker to another.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class Transformer {
    abstract fun transform(marker: MarkerInterface2): MarkerInterface2
}
