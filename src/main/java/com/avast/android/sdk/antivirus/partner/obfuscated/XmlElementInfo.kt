/*
 * Interface exposing a namespace, an XmlSerializationPolicy.a value and a collection of
 * annotations.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.Namespace
import nl.adaptivity.xmlutil.serialization.XmlSerializationPolicy

interface XmlElementInfo {
    val namespace: Namespace
    val serializationPolicy: XmlSerializationPolicy.a
    val annotations: Collection<Annotation>
}
