package android.support.v7.widget

import android.view.View

/** The view holder of the live-play layout's windows. */
open class ExViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
