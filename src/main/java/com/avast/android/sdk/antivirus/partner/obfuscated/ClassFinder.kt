/*
 * Defines lookups that find a class by package name, find an outer class for a request, and list
 * the class names in a package. Request2 is the value object passed to findOuterClass.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ClassFinder {
    fun findClass(packageFqName: FqName, exact: Boolean): ClassDescriptor2?
    fun findOuterClass(request: Request2): JavaClass?
    fun getClassNames(packageFqName: FqName): Set<String>

    /**
     * Two requests are equal when their classId, previous content and outer class all match.
     */
    class Request2(
        val classId: ClassId,
        private val previousClassContent: ByteArray? = null,
        private val outerClass: JavaClass? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Request2) return false

            if (classId != other.classId) return false
            // ByteArray equality here is by reference, so two distinct arrays with the same bytes
            // count as different.
            if (previousClassContent != other.previousClassContent) return false
            if (outerClass != other.outerClass) return false

            return true
        }

        override fun hashCode(): Int {
            var result = classId.hashCode()
            // contentHashCode hashes the bytes, and a null array adds 0, so equal requests always
            // get equal hashes.
            result = 31 * result + (previousClassContent?.contentHashCode() ?: 0)
            result = 31 * result + (outerClass?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            // contentToString prints the array's elements, such as [1, 2], and not its identity.
            return "Request(classId=$classId, previouslyFoundClassFileContent=${previousClassContent?.contentToString()}, outerClass=$outerClass)"
        }
    }
}
