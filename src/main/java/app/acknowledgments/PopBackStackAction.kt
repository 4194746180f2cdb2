/*
 * Pops the fragment's navigation back stack and drops the boolean that popBackStack returns.
 */
package app.acknowledgments

import com.selvemex.view.acknowledgements.AcknowledgementsFragment

internal class PopBackStackAction(private val fragment: AcknowledgementsFragment) :
    () -> Unit {
    override fun invoke() = fragment.navController.popBackStack().let { }
}
