/*
 * Joins the class name, the type qualifier value and the scope qualifier with colons.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun qualifierKey(clazz: ClassReference<*>, typeQualifier: ValueProvider2?, scopeQualifier: ValueProvider2): String {
    // A missing type qualifier becomes an empty segment, as in Foo::scope.
    val rName = typeQualifier?.value ?: ""
    val cName = ClassNames.nameOf(clazz)
    return cName + ":" + rName + ":" + scopeQualifier
}
