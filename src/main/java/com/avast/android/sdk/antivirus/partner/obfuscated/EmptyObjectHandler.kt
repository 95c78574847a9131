package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A TypedHandler over Any that declares no members of its own.
 */
class EmptyObjectHandler : TypedHandler<Any>
