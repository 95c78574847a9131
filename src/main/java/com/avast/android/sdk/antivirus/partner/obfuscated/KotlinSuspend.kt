/*
 * Holds the fully qualified name and the class id for kotlin.suspend as shared constants.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public object KotlinSuspend {

	@JvmField
	public val SUSPEND_FQ_NAME: FqName = FqName("kotlin.suspend")

	@JvmField
	public val SUSPEND_CLASS_ID: ClassId = ClassId(kotlin.reflect.jvm.internal.impl.builtins.d.y, Name.identifier("suspend"))
}
