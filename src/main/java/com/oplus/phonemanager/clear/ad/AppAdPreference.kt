/*
 * A plain androidx Preference subtype with no added behavior. @JvmOverloads generates the shorter
 * constructors.
 */
package com.oplus.phonemanager.clear.ad

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

class AppAdPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes)
