package com.oplus.phonemanager.toolbox.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.az5
import com.avast.android.sdk.antivirus.partner.obfuscated.d
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.re3
import com.avast.android.sdk.antivirus.partner.obfuscated.zy5
import androidx.lifecycle.viewModelScope

class ToolBoxViewModel : ViewModel() {
    private val repository = zy5(re3())

    val categories = MutableLiveData<List<az5>>()

    /**
     * Loads the category list from repository and hands it to categories inside the block passed
     * with DispatcherProvider.background().
     */
    fun getCategoryDate() {
        viewModelScope.d(DispatcherProvider.background()) {
            val categoryCardList =  repository.a()
            // Observers of categories see the list only after repository.a() has returned.
            categories.j(categoryCardList)
        }
    }


}
