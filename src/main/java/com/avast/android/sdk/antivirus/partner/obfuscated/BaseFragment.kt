package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.fragment.app.Fragment

/**
 * Base of the app's plain fragments (the pages inside its tabbed and embedded screens).
 */
open class BaseFragment : Fragment()
