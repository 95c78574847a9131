// Stands in for the AI unit SDK's IBitmapSource binder interface: hands a bitmap to the service.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Bitmap
import android.os.Binder

interface IBitmapSource {
    fun getBitmap(): Bitmap

    abstract class Stub : Binder(), IBitmapSource
}
