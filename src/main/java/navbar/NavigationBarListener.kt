package navbar

import android.view.View

/**
 * The main screen's bottom bar: tells which destination a tapped tab stands for and shows which
 * tab is current.
 */
interface NavigationBarListener {
    /**
     * [listener] receives the destination id of each tab the user taps.
     */
    fun addOnNavigationItemsInitializedListener(listener: (Int) -> Unit)

    /**
     * Passes the destination of the tapped [item] to the listeners.
     */
    fun onItemClick(item: View)

    fun selectAuthenticatorsTab()

    fun selectScanQrTab()

    fun selectMoreTab()
}
