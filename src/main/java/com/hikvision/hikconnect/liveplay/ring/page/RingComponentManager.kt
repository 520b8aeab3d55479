/*
 * Builds a fixed set of play components for the ring live-play fragment and, for each component
 * that exposes operation buttons, creates the button views and hands them to the fragment. Each
 * button's click is routed back to its button group together with the window state read at click
 * time. On a configuration change, configurable components and both button groups are refreshed.
 * dispatchTick forwards ticks only to tick-capable components, and resetOperationButtons refreshes
 * the button groups alone.
 */
package com.hikvision.hikconnect.liveplay.ring.page

import android.content.res.Configuration
import com.hikvision.hikconnect.liveplay.base.page.ComponentManager
import unnamed.AudioComponent
import unnamed.ButtonComponent
import unnamed.CallComponent
import unnamed.ConfigurableComponent
import unnamed.DoorbellComponent
import unnamed.ErrorComponent
import unnamed.HangupComponent
import unnamed.LoadingComponent
import unnamed.PlayComponent
import unnamed.PtzComponent
import unnamed.R
import unnamed.RecordComponent
import unnamed.RingOperationButton
import unnamed.SnapshotComponent
import unnamed.SpeakerComponent
import unnamed.StatusComponent
import unnamed.TickComponent
import unnamed.ToolbarComponent
import unnamed.VideoWindowComponent

class RingComponentManager(private val fragment: RingLivePlayFragment) :
    ComponentManager(fragment) {
    init {
        addComponents(
            VideoWindowComponent(fragment),
            ToolbarComponent(fragment),
            StatusComponent(fragment),
            PtzComponent(fragment),
            DoorbellComponent(fragment),
            AudioComponent(fragment),
            RecordComponent(fragment),
            SnapshotComponent(fragment),
            SpeakerComponent(fragment),
            ErrorComponent(fragment),
            LoadingComponent(fragment),
            CallComponent(fragment),
            HangupComponent(fragment),
        )
    }

    override fun initComponent(component: PlayComponent) {
        super.initComponent(component)
        // A detached fragment has no context, so binding stops here after the base setup.
        // bindOperationButtons relies on this check for its non-null context.
        fragment.context ?: return
        if (component is ButtonComponent) {
            // 仅在存在主操作按钮时才绑定次操作按钮
            if (component.primaryOperationButton() != null) {
                component.primaryOperationButton()?.let { bindOperationButtons(component, it) }
                component.secondaryOperationButton()?.let { bindOperationButtons(component, it) }
            }
        }
    }

    private fun bindOperationButtons(
        component: ButtonComponent,
        buttons: RingOperationButton
    ) {
        // Indices run from 0 to buttonCount() minus 1, so a count of 0 creates no views, though
        // refresh still runs.
        for (i in 0 until buttons.buttonCount()) {
            val button = buttons.createButton(fragment.context!!, i)
            button.setOnClickListener {
                // The window state is read when the button is clicked, not when it is bound, and
                // the non-null assertion throws if it is null at that moment.
                buttons.onClick(i, button, getWindowState()!!)
            }
            // Stores the component's simple class name, for example "DoorbellComponent" for a
            // DoorbellComponent.
            button.setTag(R.id.tag_key_path, component::class.simpleName)
            fragment.addOperationView(button, buttons.getViewState(i))
        }
        // Runs once, after every button of this group has been added to the fragment.
        buttons.refresh()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Here the primary group is refreshed before the secondary group.
        for (item in components) {
            if (item is ConfigurableComponent) {
                item.refresh()
            }
            if (item is ButtonComponent) {
                item.primaryOperationButton()?.refresh()
                item.secondaryOperationButton()?.refresh()
            }
        }
    }

    /**
     * Does not schedule anything itself; each call forwards one tick to every TickComponent, and
     * the caller decides how often ticks happen.
     */
    fun dispatchTick() {
        for (item in components) {
            if (item !is TickComponent) continue
            item.onTick()
        }
    }

    /**
     * Unlike onConfigurationChanged, this refreshes the secondary button before the primary.
     */
    fun resetOperationButtons() {
        for (item in components) {
            if (item !is ButtonComponent) continue
            item.secondaryOperationButton()?.refresh()
            item.primaryOperationButton()?.refresh()
        }
    }
}
