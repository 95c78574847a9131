/*
 * Receiver value for a class context: it hands the receiver type and scan context to its base,
 * keeps the class descriptor for printing, and reports the optional outer name it was built with.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class ClassReceiverContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: AbstractKotlinType,
    private val outerContext: Name?,
    scanContext: ScanContext?
) : ReceiverValueBase(receiverType, scanContext), ContextReceiver {

    override fun getOuterContext(): Name? {
        return outerContext
    }

    override fun toString(): String {
        return getType().toString() + ": Ctx { " + classDescriptor + " }"
    }
}
