/*
 * Wraps a Java Class as a ClassReference together with a module name, identifying each reference
 * by the wrapped class alone.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A class reference implementation for Kotlin
 */
public class ModuleClassReference : ClassReference {
    private val jClass: Class<*>

    private val moduleName: String

    public constructor(jClass: Class<*>, moduleName: String)
    {
        this.jClass = jClass
        this.moduleName = moduleName
    }

    public override fun getTargetClass(): Class<*> = jClass

    /**
     * moduleName takes no part in equality or hashing, so two references to one class with
     * different module names compare equal.
     */
    public override fun equals(other: Any?) = other is ModuleClassReference && getTargetClass() == other.getTargetClass()

    public override fun hashCode() = getTargetClass().hashCode()

    public override fun toString() = "${getTargetClass()} (Kotlin reflection is not available)"
}
