// Stand-in for the maker's cloud-config SDK: the position of a config entity's field in the config data.
package com.heytap.nearx.cloudconfig.anotation

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)
