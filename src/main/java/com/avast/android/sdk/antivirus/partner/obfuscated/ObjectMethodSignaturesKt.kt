package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Returns true if this member's containing class is an interface and the member is a function
 * shaped like `equals(Object)`, `hashCode()` or `toString()`.
 */
fun ClassMember.isObjectMethod(): Boolean {
    // Members of classes that are not interfaces never match, whatever their name.
    return containingClass.isInterface && this is FunctionMember && isObjectMethodByName()
}

private fun FunctionMember.isObjectMethodByName(): Boolean {
    val name = name.asString()
    return when (name) {
        "equals" -> hasObjectParameter()
        "hashCode", "toString" -> valueParameters.isEmpty()
        else -> false
    }
}

/** Returns true if the type of the first parameter is `java.lang.Object`. */
private fun FunctionMember.hasObjectParameter(): Boolean {
    return paramClassifier()?.isJavaLangObject() == true
}

/** Returns the fully qualified name of this type's classifier if the classifier is a class that has one. */
private fun ClassifierInfo.fqNameIfJavaClass(): String? {
    val visibility = this.visibility
    // Any visibility other than n23 gives null, so isJavaLangObject is false.
    return if (visibility is n23) {
        visibility.e()?.asString()
    } else {
        null
    }
}

/** Returns true if this type's classifier is the `java.lang.Object` class. */
private fun ClassifierInfo.isJavaLangObject(): Boolean {
    return fqNameIfJavaClass() == "java.lang.Object"
}

/** Returns the type of the first parameter to this function, if it is a classifier type. */
private fun FunctionMember.paramClassifier(): ClassifierInfo? {
    // A first parameter whose type is not a ClassifierInfo gives null, so equals does not match.
    return valueParameters.firstOrNull()?.type as? ClassifierInfo
}
