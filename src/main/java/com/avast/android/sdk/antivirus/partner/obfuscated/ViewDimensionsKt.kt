package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View

//region Public API

fun View.dimenPixelSize(dimenRes: Int): Int
        = resolveDimenPixelSize(dimenRes)

//endregion


//region Private API

private fun View.resolveDimenPixelSize(res: Int): Int
    = context.resources.getDimensionPixelSize(res)

//endregion
