/*
 * Generic interface over key type K and value type V that declares no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface KeyValuePair<K, V>
