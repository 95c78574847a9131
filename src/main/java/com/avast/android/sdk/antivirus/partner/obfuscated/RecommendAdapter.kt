/*
 * Shows one recommendation card, with view type 7, whose two buttons act on the concat adapter
 * wrapper. The add button asks the wrapper to hide the card at once. The clear-and-boost button
 * hides the card only if a clear-boost widget already exists. Otherwise it reports a click
 * statistic and starts adding the widget, and the completion callback hides the card.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.button.COUIButton
import com.oplus.phonemanager.R
import com.oplus.phonemanager.opt.adapter.OptConcatAdapterWrapper

class RecommendAdapter(
    private val context: Context,
    private val wrapper: OptConcatAdapterWrapper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is exactly one item of the fixed type 7, so position never changes the result.
     */
    override fun getItemCount(): Int = 1
    override fun getItemViewType(position: Int): Int = 7

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            7 -> {
                // A holder that is not a RecommendViewHolder is left unbound.
                val resolvedHolder = holder as? RecommendViewHolder ?: return
                // Listeners are set again on each bind and replace the previous ones.
                resolvedHolder.addButton.setOnClickListener { view ->
                    onAddClick(this, view)
                }
                resolvedHolder.clearButton.setOnClickListener { view ->
                    onClearBoostClick(this, view)
                }
            }
        }
    }

    /**
     * Every view type inflates the same recommend layout without attaching it, because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_assistant_recommend, parent, false)
        return RecommendViewHolder(view)
    }

    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        val addButton: COUIButton = itemView.findViewById(R.id.btn_recommend_add)
        val clearButton: COUIButton = itemView.findViewById(R.id.btn_recommend_clear_boost)

        override fun drawDivider(): Boolean = false
    }

    companion object {
        private fun getWrapper(adapter: RecommendAdapter): OptConcatAdapterWrapper = adapter.wrapper

        /**
         * Click add recommend item.
         */
        private fun onAddClick(adapter: RecommendAdapter, view: View) {
            // Hides the card without checking widgets or reporting a statistic.
            adapter.wrapper.setShouldHide(true)
        }

        /**
         * Click clear and boost.
         */
        private fun onClearBoostClick(adapter: RecommendAdapter, view: View) {
            // Counts widgets for this context, and any positive count means one is already placed.
            if (ClearBoostWidgetManager.getWidgetCount(adapter.context) > 0) {
                getWrapper(adapter).setShouldHide()
            } else {
                // The click is reported only on the path that adds a widget.
                StatisticsReporter.reportMainClick(
                    adapter.context,
                    "click_recommend_add_clear_boost_compose_widget",
                    "",
                    false
                )
                // Add clear boost widget
                ClearBoostWidgetManager.addWidget(
                    adapter.context,
                    true,
                    ClearBoostCallback(adapter),
                    "click_recommend_dialog_add_clear_boost_compose_widget",
                    false,
                    false
                )
            }
        }
    }

    /**
     * Passed to addWidget; when that finishes, it hides the card through the wrapper the adapter
     * holds.
     */
    class ClearBoostCallback(private val adapter: RecommendAdapter) : CompletionCallback {
        override fun onComplete() {
            getWrapper(adapter).setShouldHide()
        }
    }
}
