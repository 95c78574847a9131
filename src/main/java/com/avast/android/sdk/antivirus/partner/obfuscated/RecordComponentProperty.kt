/*
 * Presents a record component, held as an untyped object, as a non-static member. Both its
 * accessor method and its type come from RecordReflection.instance, and each getter throws
 * NoSuchMethodError when the lookup returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Member

internal class RecordComponentProperty(private val recordComponent: Any) : ReflectJavaMember(), JavaTypeOwner {
    override val member: Member
        get() = RecordReflection.instance.getAccessorMethod(recordComponent)
            ?: throw NoSuchMethodError("Can't find `getAccessor` method")

    override val isStaticMember: Boolean
        get() = false

    override val type: SettingsMarkerInterface
        get() = RecordReflection.instance.getTypeClass(recordComponent)
            ?.let { JavaClassType(it) }
            ?: throw NoSuchMethodError("Can't find `getType` method")
}
