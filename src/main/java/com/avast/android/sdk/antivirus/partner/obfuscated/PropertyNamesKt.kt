/*
 * Builds the property names an accessor-style name could refer to: a getter-like name yields at
 * most one candidate, a setter-like name both setter readings, and any other name goes to
 * SpecialBuiltinMembers.getOriginalNames.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public fun Name.getPropertyNameCandidates(): List<Name> {
    val identifier = asString()

    return when {
        // Properties can be invoked via get/set prefix
        AccessorPrefixes.isGetterName(identifier) -> listOfNotNull(toGetterName())
        AccessorPrefixes.isSetterName(identifier) -> getAccessorNames()
        else -> SpecialBuiltinMembers.getOriginalNames(this)
    }
}

public fun Name.toGetterName(): Name? =
    dropAccessorPrefix("get", capitalize = true) ?: dropAccessorPrefix("is", capitalize = false)

/**
 * With isBooleanPropertyType true, "setOpen" becomes "isOpen"; with false, the remainder "Open"
 * goes through CaseUtils.adjustCase.
 */
public fun Name.toSetterName(isBooleanPropertyType: Boolean): Name? =
    dropAccessorPrefix("set", capitalize = true, newPrefixForBoolean = "is".takeIf { isBooleanPropertyType })

public fun Name.getAccessorNames(): List<Name> = listOfNotNull(toSetterName(false), toSetterName(true))

private fun Name.dropAccessorPrefix(prefix: String, capitalize: Boolean, newPrefixForBoolean: String? = null): Name? {
    if (isSpecial) return null
    val identifier = identifier

    // A name lacking the prefix or equal to it, such as "get", gives null.
    if (!identifier.startsWith(prefix) || identifier.length == prefix.length) return null

    val firstLetter = identifier[prefix.length]
    // A lowercase a–z letter after the prefix rejects the name, so "island" gives null for "is"
    // while "isOpen" passes.
    if (firstLetter in 'a'..'z') return null

    if (newPrefixForBoolean != null) {
        return Name.identifier(newPrefixForBoolean + identifier.removePrefix(prefix))
    }

    // Reached only for the "is" getter prefix, which keeps the full name, so "isOpen" maps to
    // itself.
    if (!capitalize) return this

    val stringPostfix = identifier.removePrefix(prefix)

    val identifierPostfix = CaseUtils.adjustCase(stringPostfix, true)
    if (!Name.isValidIdentifier(identifierPostfix)) return null
    return Name.identifier(identifierPostfix)
}
