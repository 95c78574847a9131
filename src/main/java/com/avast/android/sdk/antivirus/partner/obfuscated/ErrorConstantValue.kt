/*
 * Represents a constant whose value is an error. Its value cannot be read, and it reports an error
 * type that carries a message.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind

abstract class ErrorConstantValue : ConstantValue<Unit>(Unit) {
    override fun getValue(): Unit {
        // Always throws, because an error constant has no real value.
        throw UnsupportedOperationException()
    }

    /**
     * Represents value of erroneous constant expression.
     */
    class ErrorMessage(private val message: String) : ErrorConstantValue() {
        override fun getType(module: ModuleDescriptor): ErrorType {
            // The message is attached to an error type of kind ERROR_CONSTANT_VALUE.
            return ErrorTypes.createErrorType(ErrorTypeKind.ERROR_CONSTANT_VALUE, message)
        }

        override fun toString(): String {
            return message
        }
    }

    companion object {
        fun create(message: String): ErrorConstantValue = ErrorMessage(message)
    }
}
