/*
 * Combines xmlutil's PlatformXmlWriterBase, given a null argument, with XmlWriterContract.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.core.impl.PlatformXmlWriterBase

class XmlWriterImpl protected constructor() : PlatformXmlWriterBase(null),
    XmlWriterContract
