package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.support.v7.widget.ExViewHolder
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/** The play window area: one item a window. */
class LivePlayLayout(context: Context) : RecyclerView(context) {
    init {
        // A RecyclerView with no layout manager lays out no items; this one stacks the windows
        // vertically.
        layoutManager = LinearLayoutManager(context)
    }

    /** The windows' adapter, with the hooks for selecting windows and window types. */
    abstract class Adapter<VH : ExViewHolder> : RecyclerView.Adapter<VH>() {
        /**
         * Every hook does nothing by default.
         */
        open fun onHolderSelected(holder: VH) {}

        open fun onRangeChanged(position: Int, count: Int) {}

        open fun onViewTypeSelected(viewType: Int) {}

        /**
         * By default every holder can be selected and every view type is enabled.
         */
        open fun isHolderSelectable(holder: VH) = true

        open fun isViewTypeEnabled(viewType: Int) = true
    }
}
