/*
 * Binds a list of LandingInfo into item_optimize cells, switching each cell between a loading
 * animation and a number with its unit. For loaded cells, a one-shot layout listener caps the
 * number's width once the unit's width is known. A click on a clickable, non-loading cell reports
 * statistics, may set a shared-preferences flag, and then starts an activity chosen by the item's
 * type, all through the context the adapter was given.
 */
package com.oplus.phonemanager.idleoptimize.landing.adapter

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.garberex.appcompat.textview.COUITextView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.clear.ClearMainActivity
import com.oplus.phonemanager.compressanddedup.AppCompressActivity
import com.oplus.phonemanager.compressanddedup.FileDedupActivity
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingInfo

class OptimizeItemAdapter(private var context: Context, private var items: List<LandingInfo>,
                          private var spanCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView: TextView = itemView.findViewById(R.id.tv_number)
        val unitView: TextView = itemView.findViewById(R.id.tv_unit)
        val descView: COUITextView = itemView.findViewById(R.id.tv_des)
        val jumpView: ImageView = itemView.findViewById(R.id.iv_jump)
        val loadingView: EffectiveAnimationView = itemView.findViewById(R.id.loading_view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Gap kept between the number and the unit, read once from the common_M2 dimension when it is
     * first needed.
     */
    private val unitMargin by lazy {
        context.resources.getDimensionPixelOffset(com.oplus.phonemanager.common.R.dimen.common_M2)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder as ItemViewHolder
        if (item.loading) {
            // INVISIBLE rather than GONE keeps the number and unit taking up space, so the cell's
            // size stays the same while it loads.
            holder.numberView.visibility = View.INVISIBLE
            holder.unitView.visibility = View.INVISIBLE
            holder.loadingView.visibility = View.VISIBLE
            // w() is posted only when q() returns false, and post defers it to the view's message
            // queue.
            if (!holder.loadingView.q()) {
                holder.loadingView.post {
                    holder.loadingView.w()
                }
            }
        } else {
            holder.numberView.text = item.title
            holder.unitView.text = item.unit
            // Widths are known only after layout, so the listener runs on the next global layout
            // and removes itself at once; each bind of a loaded item adds a fresh one. Example: a
            // 300px cell, a 40px unit and an 8px unitMargin give a maxWidth of 252px, and a number
            // measuring 252px is marked selected.
            holder.numberView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    holder.numberView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // 限制数字的最大宽度，为单位和间距留出空间
                    holder.numberView.maxWidth = holder.itemView.width - holder.unitView.width - unitMargin
                    // 如果最大宽度和控件实际宽度相等，设置选中
                    holder.numberView.isSelected = holder.numberView.width == holder.numberView.maxWidth
                }
            })
            holder.numberView.visibility = View.VISIBLE
            holder.unitView.visibility = View.VISIBLE
            holder.loadingView.j()
            holder.loadingView.visibility = View.GONE
        }
        holder.descView.text = item.description
        // Loading items never take clicks even when clickable, and the jump arrow shows only when
        // a click will be handled.
        if (item.clickable && !item.loading) {
            holder.jumpView.visibility = View.VISIBLE
            holder.itemView.setOnClickListener {
                // Reporting runs before the type is resolved, so a click on a type with no target
                // is still reported.
                reportLandingJump(context, item.type)
                var intent: Intent? = null
                // Types 11, 1, 7 and 8 each mark the clean data for renewal and then pick a
                // target; type 11 is reached by an explicit component in another package, with
                // extras naming the caller and the startup type.
                when (item.type) {
                    11 -> {
                        markNeedRenewCleanData()
                        intent = Intent().apply {
                            component = ComponentName("com.oplus.appbooster", "com.oplus.appbooster.BoosterActivity")
                            putExtra("from", "com.oplus.phonemanager")
                            putExtra("type", "startup")
                        }
                    }
                    1 -> {
                        markNeedRenewCleanData()
                        intent = Intent(context, ClearMainActivity::class.java)
                            .putExtra("enter_from", "SuperComputingActivity")
                    }
                    7 -> {
                        markNeedRenewCleanData()
                        intent = Intent(context, AppCompressActivity::class.java)
                    }
                    8 -> {
                        markNeedRenewCleanData()
                        intent = Intent(context, FileDedupActivity::class.java)
                    }
                }
                if (intent == null) {
                    PhoneManagerLog.warn("OptimizeItemAdapter", "[onBindViewHolder] intent is null, type: ${item.type}")
                    return@setOnClickListener
                }
                // A missing target activity is logged, with the exception text passed through
                // StringUtils.sanitize, instead of failing the click.
                try {
                    AppControlIntents.startActivity(context, intent)
                } catch (e: ActivityNotFoundException) {
                    PhoneManagerLog.warn("OptimizeItemAdapter", "[onBindViewHolder] ActivityNotFoundException : ${StringUtils.sanitize(e.toString())}")
                }
            }
        } else {
            holder.jumpView.visibility = View.GONE
            // Holders are recycled, so the listener left by a previously bound clickable item has
            // to be cleared here.
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * The flag is written only when this adapter was created with a SuperComputingFromVActivity as
     * its context, and it is written before the target activity starts.
     */
    private fun markNeedRenewCleanData() {
        if (context is SuperComputingFromVActivity) {
            SharedPreferencesUtil.put(context, "need_renew_clean_data", true)
        }
    }

    private fun reportLandingJump(context: Context, type: Int) {
        // Types 1, 7 and 8 each get their own key and a one-entry map with the value 1; for any
        // other type, such as 11, the key and the map stay empty, yet both reports still go out.
        var key = ""
        val extInfo = mutableMapOf<String, String>()
        when (type) {
            7 -> {
                key = "land_jump_compress"
                extInfo["land_jump_compress"] = "1"
            }
            1 -> {
                key = "land_jump_clear"
                extInfo["land_jump_clear"] = "1"
            }
            8 -> {
                key = "land_jump_merge"
                extInfo["land_jump_merge"] = "1"
            }
        }
        StatisticsReporter.reportKvMap(context, "exposure_event", extInfo)
        StatisticsReporter.reportMainClick(context, key, "", false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With a null parent, the root's layout_ attributes from the XML are not applied, and
        // RecyclerView gives the view its default layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_optimize, null)
        return ItemViewHolder(view)
    }

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }
}
