/*
 * Bottom navigation bar with three tabs (authenticators, scan QR and more), built as a
 * ConstraintLayout that holds an inflated binding. A tap on a tab goes to the hosting
 * MainActivity. onItemClick turns a tab view into a destination id and passes it to every
 * registered listener. The select methods recolour icons and text so that one tab looks active;
 * the scan-QR tab also swaps its background drawable, and deselectScanQrTab puts it back. Colours
 * and drawables are looked up lazily from the view's context.
 */
package com.selvemex.view.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.selvemex.R
import databinding.BottomNavigationBarBinding
import com.selvemex.view.MainActivity
import host.BindingHost
import com.selvemex.idk.internal.ViewBindingHolder
import navbar.NavigationBarListener

class MainNavigationBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BindingHost<BottomNavigationBarBinding>, NavigationBarListener {

    private val bindingHolder = ViewBindingHolder<BottomNavigationBarBinding>()
    override var viewBinding: BottomNavigationBarBinding by bindingHolder

    /**
     * Each colour and drawable below is resolved from the context the first time a select or
     * deselect method needs it, and is then kept for the life of the view.
     */
    private val regularIconActiveColor by lazy {
        ContextCompat.getColor(context, R.color.ddyTextTitleColor)
    }
    private val regularTextActiveColor by lazy {
        ContextCompat.getColor(context, R.color.ddyTextTitleColor)
    }
    private val regularIconInactiveColor by lazy {
        ContextCompat.getColor(context, R.color.ddyTextActionColor)
    }
    private val regularTextInactiveColor by lazy {
        ContextCompat.getColor(context, R.color.bottom_navigation_bar_text_inactive_color)
    }
    /**
     * The scan-QR tab shows its state with a background drawable as well as colours, so it has its
     * own active and inactive set.
     */
    private val scanQrIconActiveColor by lazy {
        ContextCompat.getColor(context, R.color.ddyNavigationBackgroundColor)
    }
    private val scanQrTextActiveColor by lazy {
        ContextCompat.getColor(context, R.color.ddyNavigationBackgroundColor)
    }
    private val scanQrActiveBackground by lazy {
        ContextCompat.getDrawable(context, R.drawable.scan_qr_button_active)
    }
    private val scanQrIconInactiveColor by lazy {
        ContextCompat.getColor(context, R.color.ddyTextActionColor)
    }
    private val scanQrTextInactiveColor by lazy {
        ContextCompat.getColor(context, R.color.bottom_navigation_bar_text_inactive_color)
    }
    private val scanQrInactiveBackground by lazy {
        ContextCompat.getDrawable(context, R.drawable.scan_qr_button_inactive)
    }

    private val pendingItems = mutableListOf<Pair<View, ((View) -> Unit)?>>()

    /**
     * Filled by addOnNavigationItemsInitializedListener; onItemClick calls each callback in the
     * order it was added, passing the chosen destination id.
     */
    private val itemListeners = mutableListOf<(Int) -> Unit>()

    init {
        // The binding is inflated with this view as its parent. This must happen before
        // bindMainMenuItems, which reads viewBinding.
        bindingHolder.initBinding {
            BottomNavigationBarBinding.inflate(LayoutInflater.from(context), this)
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.ddyNavigationBackgroundColor))

        bindMainMenuItems()
    }

    private fun bindMainMenuItems() {
        with(viewBinding) {
            // Taps are forwarded only when the hosting context is a MainActivity; under any
            // other context they do nothing.
            authenticatorsLayout.setOnClickListener {
                (context as? MainActivity)?.onNavigationRegularMenuItemClick(it)
            }
            // Unlike the other two tabs, a scan-QR tap first resets that tab to its inactive look
            // and only then forwards the tap.
            scanQrLayout.setOnClickListener {
                deselectScanQrTab()
                (context as? MainActivity)?.onNavigationQrCodeMenuItemClick(it)
            }
            moreLayout.setOnClickListener {
                (context as? MainActivity)?.onNavigationRegularMenuItemClick(it)
            }
        }
    }

    override fun addOnNavigationItemsInitializedListener(listener: (Int) -> Unit) {
        itemListeners.add(listener)
    }

    /**
     * Maps a tab view to its navigation destination: for example, a view with id more_layout
     * yields moreFragment. Any other id returns early, so no listener is called.
     */
    override fun onItemClick(item: View) {
        val destination = when (item.id) {
            R.id.authenticators_layout -> R.id.authenticatorsFragment
            R.id.scan_qr_layout -> R.id.scanQRFragment
            R.id.more_layout -> R.id.moreFragment
            else -> return
        }
        itemListeners.forEach { it(destination) }
    }

    /**
     * Makes the authenticators tab look active and the more and scan-QR tabs inactive.
     */
    override fun selectAuthenticatorsTab() {
        deselectScanQrTab()
        with(viewBinding) {
            moreIconView.setIconColor(regularIconInactiveColor)
            moreTextView.setTextColor(regularTextInactiveColor)

            authenticatorsIconView.setIconColor(regularIconActiveColor)
            authenticatorsTextView.setTextColor(regularTextActiveColor)
        }
    }

    /**
     * Same pattern as selectAuthenticatorsTab, with the more tab as the active one.
     */
    override fun selectMoreTab() {
        with(viewBinding) {
            authenticatorsIconView.setIconColor(regularIconInactiveColor)
            authenticatorsTextView.setTextColor(regularTextInactiveColor)
            deselectScanQrTab()

            moreIconView.setIconColor(regularIconActiveColor)
            moreTextView.setTextColor(regularTextActiveColor)
        }
    }

    /**
     * Only this method applies the active scan-QR background; the two regular tabs are switched to
     * their inactive colours.
     */
    override fun selectScanQrTab() {
        with(viewBinding) {
            authenticatorsIconView.setIconColor(regularIconInactiveColor)
            authenticatorsTextView.setTextColor(regularTextInactiveColor)
            moreIconView.setIconColor(regularIconInactiveColor)
            moreTextView.setTextColor(regularTextInactiveColor)

            scanQrLayout.background = scanQrActiveBackground
            scanQrIconView.setIconColor(scanQrIconActiveColor)
            scanQrTextView.setTextColor(scanQrTextActiveColor)
        }
    }

    /**
     * Called from the scan-QR click handler and from both regular select methods to put the
     * scan-QR tab back to its inactive background and colours.
     */
    fun deselectScanQrTab() {
        with(viewBinding) {
            scanQrLayout.background = scanQrInactiveBackground
            scanQrIconView.setIconColor(scanQrIconInactiveColor)
            scanQrTextView.setTextColor(scanQrTextInactiveColor)
        }
    }
}
