package com.avast.android.sdk.antivirus.partner.obfuscated

import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.SingleInstanceFactory

/**
 * Class used to represent a group of bean definition. Can contain sub modules.
 */
class DependencyModule(val _createdAtStart: Boolean = false) {

    private val id: String = DispatcherProvider3.generateId()

    /**
     * All singleInstanceFactories of this Module
     */
    var singleInstanceFactories = HashSet<SingleInstanceFactory<*>>()

    /**
     * All Mapping of this Module
     */
    val mappings = HashMap<String, BeanInstanceFactory<*>>()

    /**
     * All scopes of this Module
     */
    val scopes = HashSet<ValueProvider2>()

    /**
     * All child modules of this Module
     */
    val childModules = mutableListOf<DependencyModule>()

    override fun equals(other: Any?): Boolean {
        return this === other ||
                javaClass == other?.javaClass && id == (other as DependencyModule).id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun registerDefinition(instanceFactory: BeanInstanceFactory<*>) {
        val definition: BeanDefinition<*> = instanceFactory.beanDefinition
        // The key is built from three parts of the definition. A later definition with the same
        // key replaces the earlier mapping.
        addMapping(MappingKeys.indexKey(definition.c(), definition.d(), definition.e()), instanceFactory)
    }

    fun addSingleInstanceFactory(instanceFactory: SingleInstanceFactory<*>) {
        singleInstanceFactories.add(instanceFactory)
    }

    fun addMapping(mapping: String, factory: BeanInstanceFactory<*>) {
        // Replaces any factory already stored under this key without warning.
        mappings[mapping] = factory
    }
}
