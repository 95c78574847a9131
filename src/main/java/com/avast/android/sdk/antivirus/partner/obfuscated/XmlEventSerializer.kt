/*
 * Implements XmlEventReader with String?, xmlutil EventType, String? and String as type arguments,
 * and adds no body.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.EventType

class XmlEventSerializer : XmlEventReader<String?, EventType, String?, String>
