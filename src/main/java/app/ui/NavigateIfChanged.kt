package app.ui

import com.selvemex.view.MainActivity

/**
 * Navigates to a destination unless it is already the current one.
 * @property activity [MainActivity]
 */
class NavigateIfChanged(private val activity: MainActivity) : (Int) -> Unit {
    /**
     * Navigates to the destination with the given id if it differs from the current one.
     * @param id [Int]
     */
    override fun invoke(id: Int) {
        // True when id differs from the current destination's id, or when there is no current
        // destination, because null never equals an Int.
        val hasNotChanged = id != activity.navController.currentDestination?.id

        if (hasNotChanged) {
            activity.performNavigation {
                activity.navController.navigate(id)
            }
        }
    }
}
