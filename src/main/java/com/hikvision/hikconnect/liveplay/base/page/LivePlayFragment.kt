/*
 * Builds the live-play page's view as a frame that holds a one-item recycler of play windows, with
 * the component manager's layer added above it. Before it is set, the window adapter is wrapped in
 * the manager's AdapterWrapper. The component layer is handed to the manager during onCreateView,
 * so the manager must exist before the view is made. getPlayInfo reads the page arguments again on
 * each call.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.ExViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.videogo.pre.model.device.doorbell.CallerInfo

/** What the page plays: the device, its channel and the caller, from the page's arguments. */
data class PlayInfo(val deviceId: String?, val channelNo: Int, val callerInfo: CallerInfo?)

/**
 * The base live-play page: the play window (a LivePlayLayout whose adapter the manager wraps) under
 * the components' layer.
 */
abstract class LivePlayFragment : Fragment() {
    interface ClickListener {
        fun onClick()

        fun onAction(action: Int)
    }

    abstract val componentManager: ComponentManager
    private var clickListener: ClickListener? = null

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    /**
     * With no arguments, or no channel key, the channel falls back to 1, and the device id and the
     * caller are null.
     */
    fun getPlayInfo() = PlayInfo(
        arguments?.getString("com.videogo.EXTRA_DEVICE_ID"),
        arguments?.getInt("com.videogo.EXTRA_CHANNEL_NO", 1) ?: 1,
        arguments?.getSerializable("com.videogo.EXTRA_CALLER_INFO") as CallerInfo?
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = FrameLayout(inflater.context)
        val layout = LivePlayLayout(inflater.context)
        // The adapter is wrapped before it is assigned, so the layout only ever sees the manager's
        // wrapper.
        layout.adapter = componentManager.AdapterWrapper(WindowAdapter())
        window.addView(layout)
        // The manager gets its layer here, and components cannot add their views until then.
        componentManager.componentLayout = LivePlayComponentLayout(inflater.context)
        // The layer is added after the play window, so the frame draws it on top and it gets
        // touches first.
        window.addView(componentManager.componentLayout)
        return window
    }

    /** One window; a tap on it goes to the click listener. */
    private inner class WindowAdapter : LivePlayLayout.Adapter<ExViewHolder>() {
        /**
         * A single item, so one LivePlayView fills the whole layout.
         */
        override fun getItemCount() = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExViewHolder {
            val view = LivePlayView(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            // The listener is read at tap time, so one set later still gets the tap. With none
            // set, the tap does nothing.
            view.setOnClickListener { clickListener?.onClick() }
            return ExViewHolder(view)
        }

        /**
         * Nothing to bind, because the view holds no data for its position.
         */
        override fun onBindViewHolder(holder: ExViewHolder, position: Int) {}
    }
}
