/*
 * Resolves instances from the default Koin context given a Java Class, converting it to a Kotlin
 * class first. resolve and resolveOrNull pass on the same qualifier and parameters. resolveOrNull
 * calls getOrNull instead, so a missing definition can give null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object ServiceLocator2 {
    @JvmStatic
    fun <T : Any> resolve(cls: Class<*>, qualifier: ValueProvider2?, parameters: ResultSupplier<ParametersHolder>?): T {
        val koin = getKoin()
        val kClass = ClassReflection.kotlinClassOf(cls)
        return koin.get(kClass, qualifier, parameters)
    }

    @JvmStatic
    fun <T : Any> resolveOrNull(cls: Class<*>, qualifier: ValueProvider2?, parameters: ResultSupplier<ParametersHolder>?): T? {
        val koin = getKoin()
        val kClass = ClassReflection.kotlinClassOf(cls)
        return koin.getOrNull(kClass, qualifier, parameters)
    }

    @JvmStatic
    fun getKoin(): Koin {
        return KoinContextProvider.defaultContext().get()
    }
}
