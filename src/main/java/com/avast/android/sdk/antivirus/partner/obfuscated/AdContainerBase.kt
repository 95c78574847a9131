/*
 * Abstract AdContainerCallback implementation with no constructor arguments and no members of its
 * own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.ad.AdContainerCallback

abstract class AdContainerBase() : AdContainerCallback
