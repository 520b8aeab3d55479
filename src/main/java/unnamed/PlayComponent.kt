package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.PlayInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode

/** The play state of the window. */
enum class WindowState {
    /**
     * live is true only for PLAYING and TALKING.
     */
    LOADING, PLAYING, TALKING, ERROR;

    /** Whether the live view is up. */
    val live get() = this == PLAYING || this == TALKING
}

/**
 * Base of every component of the live-play page. The manager hands it the window state and the play
 * info, and enables it while isAvailable says so; its view, if it has one, sits in the page's
 * component layer and shows while it is enabled.
 */
abstract class PlayComponent(protected val fragment: LivePlayFragment) {
    var siblings: List<PlayComponent> = emptyList()
    var pendingAction: Runnable? = null
    protected var state: WindowState? = null
    protected var info: PlayInfo? = null
    protected var view: View? = null
    private var enabled = false
    /**
     * Gravity is read once, when the view is first added to the layer.
     */
    protected open val gravity = Gravity.CENTER

    fun setWindowState(state: WindowState?) {
        this.state = state
    }

    fun setPlayInfo(info: PlayInfo) {
        this.info = info
    }

    abstract fun isAvailable(state: WindowState): Boolean

    fun isEnabled() = enabled

    open fun enable(state: WindowState?) {
        enabled = true
        refreshView()
    }

    fun disable(state: WindowState?) {
        enabled = false
        refreshView()
    }

    open fun stop() {}

    /**
     * Deactivating disables the component with its current state.
     */
    open fun deactivate() = disable(state)

    open fun setWindowMode(mode: WindowMode) {}

    open fun onPlayViewAttached(view: LivePlayView) {}

    open fun onPlayViewDetached(view: LivePlayView) {}

    /** The component's view, made the first time it shows; none by default. */
    protected open fun createView(context: Context): View? = null

    /**
     * Subclasses can narrow this; the view shows only while this is true.
     */
    protected open fun shown() = enabled

    protected fun refreshView() {
        // Without a component layer nothing is made yet; a later refresh makes the view.
        val layout = fragment.componentManager.componentLayout ?: return
        if (view == null && shown()) {
            // createView runs only while there is no view and it should show. A null result leaves
            // it to be tried again on the next refresh.
            view = createView(layout.context)?.also { layout.addView(it, FrameLayout.LayoutParams(-2, -2, gravity)) }
        }
        // The view is hidden with GONE, not removed, so it is reused the next time it shows.
        view?.visibility = if (shown()) View.VISIBLE else View.GONE
    }

    protected fun toast(text: String) = Toast.makeText(LocalInfo.context, text, Toast.LENGTH_LONG).show()
}

/** A component that a tap on the play window shows and hides. */
abstract class OrientationComponent(fragment: LivePlayFragment) : PlayComponent(fragment) {
    /**
     * False at first, so the view stays hidden even when enabled until show is called.
     */
    var showing = false
        private set

    /**
     * The view shows only while the component is enabled and showing.
     */
    override fun shown() = super.shown() && showing

    fun show() {
        showing = true
        refreshView()
    }

    fun hide() {
        showing = false
        refreshView()
    }

    open fun shouldShowOnStart() = true

    open fun shouldShowOnConfigurationChange() = false

    open fun isLandscapeEnabled() = true

    open fun isPortraitEnabled() = true
}

/** A component with buttons in the page's button bar. */
interface ButtonComponent {
    fun primaryOperationButton(): RingOperationButton?

    fun secondaryOperationButton(): RingOperationButton? = null
}

/** A component that lays itself out again after a configuration change. */
interface ConfigurableComponent {
    fun refresh()
}

/** A component that hears the page's tick, once a second while the page is started. */
interface TickComponent {
    fun onTick()
}

/**
 * A component's buttons on the ring page, one image each: shown while the component is enabled,
 * marked (activated) while isOn says so. A click goes to the action with the current window state.
 */
class RingOperationButton(
    private val component: PlayComponent,
    private val images: IntArray,
    private val isOn: () -> Boolean = { false },
    private val action: (Int, ImageButton, WindowState) -> Unit
) {
    // Buttons are made on first request and kept, one per image.
    private val buttons = arrayOfNulls<ImageButton>(images.size)

    fun buttonCount() = images.size

    // The same index always gives the same button. An index outside the images throws.
    fun createButton(context: Context, i: Int): ImageButton = buttons[i] ?: ImageButton(context).also {
        it.setImageResource(images[i])
        it.scaleType = ImageView.ScaleType.FIT_CENTER
        it.setBackgroundResource(R.drawable.ring_button_bg)
        // Padding is in pixels.
        it.setPadding(4, 4, 4, 4)
        buttons[i] = it
    }

    fun onClick(i: Int, button: ImageButton, state: WindowState) {
        action(i, button, state)
        // Refreshed after the action, so visibility and the mark follow whatever the action
        // changed.
        refresh()
    }

    // All of a component's buttons show and hide together.
    fun getViewState(i: Int) = if (component.isEnabled()) View.VISIBLE else View.GONE

    // Buttons that haven't been made yet are skipped.
    fun refresh() = buttons.forEachIndexed { i, button ->
        button?.visibility = getViewState(i)
        button?.isActivated = isOn()
    }
}
