/*
 * Builds a StackTraceElement whose class name is the Java class name of the given KClass.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.KClass

fun createStackTraceElement(kClass: KClass<*>, methodName: String, fileName: String, lineNumber: Int): StackTraceElement {
    return StackTraceElement(kClass.java.name, methodName, fileName, lineNumber)
}
