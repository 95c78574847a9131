/*
 * Builds a module and its descriptor resolver for a given class loader through ComponentsFactory,
 * pairing that loader with the loader of ClassLoaderAnchor and with default platform dependencies.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class RuntimeModule private constructor(val moduleDescriptor: ModuleDescriptor2, val resolver: DescriptorResolver) {

    val components: wu3
        get() = moduleDescriptor.module

    companion object Factory {
        fun create(classLoader: ClassLoader): RuntimeModule {
            val moduleContext = ClassLoaderContext(classLoader)
            val result = ComponentsFactory.instance.build(
                moduleContext,
                ClassLoaderContext(ClassLoaderAnchor::class.java.classLoader),
                ClassLoaderSource(classLoader),
                "runtime module for $classLoader",
                PlatformDependencies.DEFAULT,
                ry4.instance
            )

            // The resolver is bound to the same moduleContext that was passed to the build, not to
            // a new context.
            return RuntimeModule(result.components.moduleDescriptor, DescriptorResolver(result.resolver, moduleContext))
        }
    }
}
