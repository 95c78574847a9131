/*
 * Looks up the binary class for a ClassId through the class finder, with an expected metadata
 * version built from the descriptor resolver. It returns that resolver's result for the found
 * class, or null when no class is found.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializedDescriptorResolver

class DeserializedClassResolver(
	private val kotlinClassFinder: KotlinClassFinder,
	private val deserializedDescriptorResolver: DeserializedDescriptorResolver,
) : ClassDataFinder {
	override fun findClassDescriptor(classId: ClassId): ClassDataResult? {
		val kotlinJvmBinaryClass = findByClassId(
			kotlinClassFinder = kotlinClassFinder,
			classId = classId,
			expectedMetadataVersion = MetadataVersionFactory.of(deserializedDescriptorResolver.d().g())
		)
		if (kotlinJvmBinaryClass == null) {
			return null
		}
		assert(kotlinJvmBinaryClass.l() == classId)
		val result = deserializedDescriptorResolver.j(kotlinJvmBinaryClass)
		return result
	}
}
