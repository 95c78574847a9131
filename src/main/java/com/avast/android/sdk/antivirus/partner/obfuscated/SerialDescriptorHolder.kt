/*
 * Declares abstract inner descriptor classes that are bound to a holder instance and have no
 * members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class SerialDescriptorHolder {

    companion object

    abstract inner class TypedDescriptor<D : OutputKindProvider>

    abstract inner class StructureDescriptor<D : nl.adaptivity.xmlutil.serialization.structure.a>
}
