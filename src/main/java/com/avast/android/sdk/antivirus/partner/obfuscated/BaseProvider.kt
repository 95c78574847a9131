/*
 * Abstract Provider base that adds no members, so concrete subclasses implement whatever Provider
 * leaves abstract.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class BaseProvider : Provider
