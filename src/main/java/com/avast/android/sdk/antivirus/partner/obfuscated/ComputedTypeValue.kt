/*
 * Holds a list of constant values whose type comes from the supplied function for a module.
 * getType runs that function, passes the result through further calls, then returns that same
 * result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

open class ComputedTypeValue(
    value: List<ConstantValue<*>>,
    private val computeType: (ModuleDescriptor) -> KotlinType
) : ConstantValue<List<ConstantValue<*>>>(value) {
    override fun getType(module: ModuleDescriptor): KotlinType {
        return computeType(module).also {
            if (!kotlin.reflect.jvm.internal.impl.builtins.c.c0(it) &&
                !kotlin.reflect.jvm.internal.impl.builtins.c.q0(it)
            ) {
                kotlin.reflect.jvm.internal.impl.builtins.c.D0(it)
            }
        }
    }
}
