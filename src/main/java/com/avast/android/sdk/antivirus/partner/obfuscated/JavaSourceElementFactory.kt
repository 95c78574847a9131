/*
 * Adapts a Provider into a SourceElement with no backing source file.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object JavaSourceElementFactory : SourceElementFactory {
    /**
     * The cast throws ClassCastException for any Provider that is not a BaseProvider.
     */
    override fun createSourceElement(javaElement: Provider): SourceElement = JavaSourceElement(javaElement as BaseProvider)

    class JavaSourceElement(
        private val javaElement: BaseProvider
    ) : SourceElement {

        // The result is always NO_SOURCE_FILE, whatever the wrapped element.
        override fun getSource(): SourceFile = SourceFile.NO_SOURCE_FILE

        override fun getJavaElement(): BaseProvider = javaElement

        override fun toString() = JavaSourceElement::class.java.name + ": $javaElement"
    }
}
