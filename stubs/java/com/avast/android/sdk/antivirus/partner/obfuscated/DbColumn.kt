// Stand-in for the maker's database library: marks a field as a column (named like the field, in snake case).
package com.avast.android.sdk.antivirus.partner.obfuscated

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbColumn
