package com.oplus.phonemanager.toolbox.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.az5
import com.avast.android.sdk.antivirus.partner.obfuscated.d
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.lg6
import com.avast.android.sdk.antivirus.partner.obfuscated.mi1
import com.avast.android.sdk.antivirus.partner.obfuscated.re3
import com.avast.android.sdk.antivirus.partner.obfuscated.zy5

class ToolBoxViewModel : ViewModel() {
    private val repository = zy5(re3())

    val categories = MutableLiveData<List<az5>>()

    /**
     * Loads the category list from repository and hands it to categories inside the block passed
     * with mi1.b().
     */
    fun getCategoryDate() {
        lg6.a(this).d(mi1.b()) {
            val categoryCardList =  repository.a()
            // Observers of categories see the list only after repository.a() has returned.
            categories.j(categoryCardList)
        }
    }


}
