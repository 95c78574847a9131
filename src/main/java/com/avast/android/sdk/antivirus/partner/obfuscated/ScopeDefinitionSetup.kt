/*
 * On construction, registers a ScopeDefinition for the module's qualifier and scope name in its
 * scope, unless that scope is the root scope.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ScopeDefinitionSetup(configuration: KoinConfiguration, module: SerializersModuleBase) :
    JsonConfig(configuration, module) {

    /**
     * Runs after the JsonConfig constructor, so scope and module are already set.
     */
    init {
        registerDefinition()
    }

    private fun registerDefinition() {
        // Returning here means the root scope never gets this definition.
        if (scope == RootScope.get()) return
        val definition = ScopeDefinition(module.qualifier, module.scopeName)
        scope.register(definition)
    }

}
