/*
 * Each item is an ImageView built in code rather than inflated, 40dp square with an 8dp end
 * margin. Binding looks up the app's icon by package name and sets the app label as the content
 * description, so screen readers name each icon. The item count is the size of the list passed to
 * the constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.phonemanager.idleoptimize.optimize.OptimizeAppInfo

/** The icons of the apps that the AI engine optimized, in a row. */
class AppOptimizeAdapter(private val apps: List<OptimizeAppInfo>) :
    RecyclerView.Adapter<AppOptimizeAdapter.IconHolder>() {

    class IconHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder {
        /**
         * Both the 40dp side and the 8dp margin go through DensityUtils.dpToPx, so their pixel
         * sizes follow the screen density.
         */
        val size = DensityUtils.dpToPx(parent.context, 40f)
        val icon = ImageView(parent.context)
        icon.layoutParams = RecyclerView.LayoutParams(size, size).apply {
            marginEnd = DensityUtils.dpToPx(parent.context, 8f)
        }
        return IconHolder(icon)
    }

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        val pm = holder.icon.context.packageManager
        val icon = try {
            pm.getApplicationIcon(apps[position].pkgName)
        } catch (e: PackageManager.NameNotFoundException) {
            pm.defaultActivityIcon
        }
        holder.icon.setImageDrawable(icon)
        holder.icon.contentDescription = AppLabels.getAppLabel(holder.icon.context, apps[position].pkgName)
    }

    override fun getItemCount(): Int = apps.size
}
