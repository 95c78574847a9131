package com.oplus.phonemanager.toolbox.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolboxCatalog
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolboxCategories
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ToolBoxViewModel : ViewModel() {
    private val repository = ToolboxCategories(ToolboxCatalog())

    val categories = MutableLiveData<List<ToolCategory>>()

    /**
     * Loads the category list from repository and hands it to categories inside the block passed
     * with DispatcherProvider.background().
     */
    fun getCategoryDate() {
        viewModelScope.launch(DispatcherProvider.background()) {
            val categoryCardList =  repository.getCategories()
            // Observers of categories see the list only after repository.getCategories() has returned.
            categories.postValue(categoryCardList)
        }
    }


}
