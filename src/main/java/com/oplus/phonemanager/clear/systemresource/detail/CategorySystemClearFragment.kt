/*
 * Lists the files of the shared ScanSelectionState in a RecyclerView and keeps a delete button in
 * step with the selection. Every tick, including select-all, goes through state.setSelected, and
 * the button is refreshed afterwards. Delete asks for confirmation with texts that the state
 * builds. The deletion then runs off the main thread, and the state is updated and handed to its
 * manager before the list is redrawn.
 */
package com.oplus.phonemanager.clear.systemresource.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFile
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSelectionState
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.systemresource.deleteFileOrFolder
import com.oplus.phonemanager.clear.systemresource.getSystemClearService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The files of one system resource category ([ScanSelectionState] of the hosting page holds them
 * and the selection): ticking files and deleting them through the system's clear service.
 */
class CategorySystemClearFragment : Fragment(), SystemClearAdapter.FileActionListener {

    /**
     * Scoped to the activity, so every fragment of the same activity sees the same files and
     * selection. It is assigned in onCreateView.
     */
    private lateinit var state: ScanSelectionState
    private var adapter: SystemClearAdapter? = null
    private var deleteButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.category_system_clear_layout, container, false)
        state = ViewModelProvider(requireActivity()).get(ScanSelectionState::class.java)
        val recyclerView = view.findViewById<RecyclerView>(R.id.category_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = SystemClearAdapter(requireContext(), this, recyclerView).also {
            recyclerView.adapter = it
            it.submitFiles(state.scanFiles)
        }
        deleteButton = view.findViewById<Button>(R.id.bottom_menu_button).apply {
            setOnClickListener { confirmDelete() }
        }
        // Sets the button before the first display, so a selection kept in the shared state shows
        // at once.
        updateDeleteButton()
        return view
    }

    override fun onFileClick(file: ScanFile) {
    }

    override fun onFileSelectChanged(file: ScanFile, isCheck: Boolean) {
        state.setSelected(file, isCheck)
        updateDeleteButton()
    }

    override fun onAllSelectChanged(isCheck: Boolean) {
        // Select-all goes through every file in scanFiles one by one, using the same path as a
        // single tick.
        state.scanFiles.forEach { state.setSelected(it, isCheck) }
        updateDeleteButton()
    }

    private fun updateDeleteButton() {
        deleteButton?.apply {
            // Enabled only while at least one file is selected; the label adds the formatted
            // selected size after the delete text.
            isEnabled = state.selectedFiles.isNotEmpty()
            text = getString(R.string.delete) + " " + SizeFormatter.formatSize(context, state.selectedSize)
        }
    }

    private fun confirmDelete() {
        // A null result means no dialog is shown. Index 0 of the texts is the title and index 1 is
        // the message.
        val texts = state.buildDeleteTexts(context) ?: return
        AlertDialog.Builder(requireContext())
            .setTitle(texts[0])
            .setMessage(texts[1])
            .setPositiveButton(R.string.delete) { _, _ -> deleteSelected() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The service deletes each file; a file it reports as deleted (0) leaves the list, the rest
     * stay selected. The page's manager then takes the list, so the category page shows the new
     * sizes.
     */
    private fun deleteSelected() {
        // The copy is taken before the coroutine starts, so ticks made during deletion do not
        // change the set of files being deleted.
        val selected = ArrayList(state.selectedFiles)
        // Runs in the view's lifecycle scope. If the view is destroyed while the IO work runs, the
        // UI and state updates that follow are skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            val deleted = withContext(Dispatchers.IO) {
                val service = getSystemClearService()
                // Only a result of 0 counts as deleted; any other code keeps the file in the list.
                // The filter keeps the original order.
                selected.filter { deleteFileOrFolder(service, it.path) == 0 }
            }
            PhoneManagerLog.debug(TAG, "deleteSelected ${deleted.size} of ${selected.size}")
            // Files are unselected before removal, so selectedFiles and selectedSize drop them
            // too.
            deleted.forEach { state.setSelected(it, false) }
            state.scanFiles.removeAll(deleted.toSet())
            // For example, a total of 500 MB with 120 MB and 30 MB deleted leaves 350 MB.
            state.totalSize -= deleted.sumOf { it.size }
            // The manager receives the reduced list before the adapter redraws it.
            state.submitToManager()
            adapter?.submitFiles(state.scanFiles)
            updateDeleteButton()
        }
    }

    companion object {
        private const val TAG = "CategorySystemClearFragment"
    }
}
