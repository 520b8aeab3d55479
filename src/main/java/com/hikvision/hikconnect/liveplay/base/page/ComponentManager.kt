/*
 * Coordinates a list of PlayComponent objects for one live-play fragment, passing window state,
 * window mode, configuration changes, taps and lifecycle events to each of them. The constructor
 * registers the manager as a lifecycle observer and click listener on the fragment, so ON_START
 * initializes and enables components and ON_STOP stops them. Subclasses register components
 * through addComponents, and every component in a batch is given the components list as its
 * siblings. Once deactivate clears the active flag, later starts deactivate the components instead
 * of initializing them. The inner AdapterWrapper forwards to a typed adapter and tells every
 * component when a LivePlayView item is attached to or detached from the window.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.res.Configuration
import android.support.v7.widget.ExViewHolder
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.ezviz.ezvizlog.EzvizLog
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import android.arch.lifecycle.LifecycleObserver
import unnamed.LivePlayEvent
import unnamed.LocalInfo
import android.arch.lifecycle.OnLifecycleEvent
import unnamed.OrientationComponent
import unnamed.PlayComponent
import unnamed.WindowState

open class ComponentManager(private val fragment: LivePlayFragment) : LifecycleObserver {

    /**
     * Starts true and is only set to false by deactivate; nothing in this class sets it back to
     * true.
     */
    protected var active: Boolean = true
        private set
    var enabled: Boolean = true

    protected val components: ArrayList<PlayComponent> = ArrayList<PlayComponent>()

    var componentLayout: LivePlayComponentLayout? = null

    private var windowState: WindowState? = null

    open fun getWindowState(): WindowState? {
        return this.windowState
    }

    /**
     * Does nothing when the value equals the current state. On a change, each component first
     * receives the new state, then is enabled or disabled according to its own isAvailable answer
     * for that state.
     */
    open fun setWindowState(value: WindowState) {
        if (this.windowState != value) {
            this.windowState = value
            if (components.isNotEmpty()) {
                for (vm in components) {
                    vm.setWindowState(getWindowState())
                    if (vm.isAvailable(value)) {
                        vm.enable(value)
                    } else {
                        vm.disable(value)
                    }
                }
            }
        }
    }

    /**
     * Falls back to the LocalInfo context when the fragment has no context, for example before it
     * is attached.
     */
    protected fun getContext(): Context {
        var context = fragment.context
        if (context == null) {
            context = LocalInfo.getInstance().context
        }

        return context
    }

    /**
     * The components are appended before the loop runs, so each component in the batch is handed a
     * list that already contains the whole batch.
     */
    protected fun addComponents(vararg vms: PlayComponent) {
        components.addAll(vms)
        for (i in vms.indices) {
            vms[i].siblings = components
        }
    }

    /**
     * Pushes the current window state, which is null if setWindowState has not been called yet,
     * along with the fragment's play info.
     */
    open fun initComponent(component: PlayComponent) {
        component.setWindowState(getWindowState())
        component.setPlayInfo(fragment.getPlayInfo())
    }

    /**
     * Runs on every ON_START, so components are initialized again each time the fragment restarts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        if (active) {
            if (components.isNotEmpty()) {
                for (vm in components) {
                    initComponent(vm)
                    if (vm.isEnabled()) {
                        vm.enable(getWindowState())
                    }

                    // Orientation components are shown on start only when they ask for it.
                    if (vm is OrientationComponent) {
                        if (vm.shouldShowOnStart()) {
                            vm.show()
                        }
                    }
                }
            }
        } else {
            // After deactivate, each later start deactivates the components again rather than
            // enabling them.
            if (components.isNotEmpty()) {
                for (vm in components) {
                    vm.deactivate()
                }
            }
        }

    }

    /**
     * Stops all components whether or not the manager is still active.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        if (components.isNotEmpty()) {
            for (vm in components) {
                vm.stop()
            }
        }
    }

    /**
     * Has no lifecycle annotation, so the owner must call it. Components already showing call show
     * again; hidden ones are shown only if shouldShowOnConfigurationChange returns true.
     */
    open fun onConfigurationChanged(newConfig: Configuration) {
        if (components.isNotEmpty()) {
            for (vm in components) {
                if (vm is OrientationComponent) {
                    if (vm.showing) {
                        vm.show()
                    } else if (vm.shouldShowOnConfigurationChange()) {
                        vm.show()
                    }
                }
            }
        }
    }

    /**
     * 此时所有组件全部失活。
     */
    open fun deactivate() {
        // The guard makes repeated calls harmless: only the first call deactivates the components.
        if (active) {
            active = false
            if (components.isNotEmpty()) {
                for (vm in components) {
                    vm.deactivate()
                }
            }
        }
    }

    /**
     * Unlike setWindowState, there is no change check, so every call reaches every component.
     */
    open fun setWindowMode(mode: WindowMode) {
        for (vm in components) {
            vm.setWindowMode(mode)
        }
    }

    /**
     * Toggles the orientation components that are enabled for the current orientation.
     */
    private val fragmentClick = object : LivePlayFragment.ClickListener {
        // Example: in landscape, a showing component with isLandscapeEnabled true is hidden and a
        // hidden one is shown. In portrait, the same component is left alone unless
        // isPortraitEnabled is true.
        override fun onClick() {
            if (components.isNotEmpty()) {
                for (vm in components) {
                    if (vm is OrientationComponent) {
                        val isHorizontalAndEnabled = fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && vm.isLandscapeEnabled()
                        val isVerticalAndEnabled = fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && vm.isPortraitEnabled()
                        if (isHorizontalAndEnabled || isVerticalAndEnabled) {
                            if (vm.showing) {
                                vm.hide()
                            } else {
                                vm.show()
                            }
                        }
                    }
                }
            }
        }

        // Actions are ignored.
        override fun onAction(action: Int) {

        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Because
     * fragmentClick is declared above this block, it is already set when it is passed here. Moving
     * this block above it would register null.
     */
    init {
        fragment.lifecycle.addObserver(this)
        fragment.setClickListener(fragmentClick)
    }

    /**
     * Presents an adapter of VH holders as an adapter of ExViewHolder. The unchecked casts assume
     * every holder it receives was created by the wrapped adapter's onCreateViewHolder.
     */
    inner class AdapterWrapper<VH : ExViewHolder>(
            private val adapter: LivePlayLayout.Adapter<VH>
    ) : LivePlayLayout.Adapter<ExViewHolder>() {

        init {
            // Copies the wrapped adapter's stable-id setting so both report the same value from
            // the start.
            super.setHasStableIds(this.adapter.hasStableIds())
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: ExViewHolder, position: Int) {
            adapter.onBindViewHolder(holder as VH, position)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExViewHolder {
            return adapter.onCreateViewHolder(parent, viewType)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onFailedToRecycleView(holder: ExViewHolder): Boolean {
            return adapter.onFailedToRecycleView(holder as VH)
        }

        override fun onViewAttachedToWindow(holder: ExViewHolder) {
            // Warning可忽略
            adapter.onViewAttachedToWindow(holder as VH)

            // Every component is told about the attach before any pendingAction runs. A pending
            // action therefore sees all components already notified.
            val view = holder.itemView
            if (view is LivePlayView) {
                for (c in components) {
                    c.onPlayViewAttached(view)
                }
                for (c in components) {
                    c.pendingAction?.run()
                }
            }

        }

        /**
         * Components are notified before the wrapped adapter handles the detach, the reverse of
         * the attach order.
         */
        override fun onViewDetachedFromWindow(holder: ExViewHolder) {
            val view = holder.itemView
            if (view is LivePlayView) {
                for (c in components) {
                    c.onPlayViewDetached(view)
                }
            }

            adapter.onViewDetachedFromWindow(holder as VH)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onViewRecycled(holder: ExViewHolder) {
            adapter.onViewRecycled(holder as VH)
        }

        override fun getItemCount(): Int {
            return adapter.itemCount
        }

        override fun getItemId(position: Int): Long {
            return adapter.getItemId(position)
        }

        /**
         * Applies the flag to both adapters so they stay in sync.
         */
        override fun setHasStableIds(hasStableIds: Boolean) {
            super.setHasStableIds(hasStableIds)
            adapter.setHasStableIds(hasStableIds)
        }

        override fun getItemViewType(position: Int): Int {
            return adapter.getItemViewType(position)
        }

        /**
         * Observers are registered on the wrapped adapter, so its change notifications reach the
         * RecyclerView directly.
         */
        override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            adapter.registerAdapterDataObserver(observer)
        }

        override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            adapter.unregisterAdapterDataObserver(observer)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView)
        }

        @Suppress("UNCHECKED_CAST")
        public override fun onHolderSelected(holder: ExViewHolder) {
            adapter.onHolderSelected(holder as VH)
        }

        @Suppress("UNCHECKED_CAST")
        public override fun onRangeChanged(position: Int, count: Int) {
            // Logs an event before forwarding the range change.
            EzvizLog.log(LivePlayEvent(110045))
            adapter.onRangeChanged(position, count)
        }

        @Suppress("UNCHECKED_CAST")
        public override fun onViewTypeSelected(viewType: Int) {
            // Logs an event before forwarding the view type selection.
            EzvizLog.log(LivePlayEvent(110044))
            adapter.onViewTypeSelected(viewType)
        }

        @Suppress("UNCHECKED_CAST")
        public override fun isHolderSelectable(holder: ExViewHolder): Boolean {
            return adapter.isHolderSelectable(holder as VH)
        }

        public override fun isViewTypeEnabled(viewType: Int): Boolean {
            return adapter.isViewTypeEnabled(viewType)
        }

    }

}
