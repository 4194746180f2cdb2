/*
 * Inflates the acknowledgments screen binding from the supplied layout inflater each time it is
 * invoked.
 */
package app.acknowledgments

import android.view.LayoutInflater
import databinding.AcknowledgmentsBinding

internal class AcknowledgmentsViewInflater(private val inflater: LayoutInflater) :
    () -> AcknowledgmentsBinding {
    override fun invoke() = AcknowledgmentsBinding.inflate(inflater)
}
