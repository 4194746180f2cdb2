/*
 * Reacts to the acknowledgment state by building a RecyclerView backed by AcknowledgmentsAdapter
 * and adding it to the fragment's acknowledgement overview, which it also makes visible. Only the
 * success state is handled, and nothing happens when the fragment has no context.
 */
package app.acknowledgments

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.view.acknowledgements.AcknowledgementsFragment

internal class AcknowledgmentsListObserver(private val fragment: AcknowledgementsFragment) :
    (AcknowledgmentsState) -> Unit {
    override fun invoke(state: AcknowledgmentsState) {
        if (state is AcknowledgmentsState.AcknowledgmentsSuccess) {
            val acknowledgmentsUiModel = state.acknowledgmentsUiModel
            val context = fragment.context
            if (context != null) {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val recyclerView = RecyclerView(context).apply {
                    layoutParams = params
                    layoutManager = LinearLayoutManager(this.context)
                    isNestedScrollingEnabled = false
                    adapter = AcknowledgmentsAdapter().apply {
                        submitList(acknowledgmentsUiModel)
                    }
                }
                fragment.binding.value.acknowledgementOverview.visibility = View.VISIBLE
                // Each success state adds a new RecyclerView, so delivering the state twice puts a
                // second list into the overview.
                fragment.binding.value.acknowledgementOverview.addChildView(recyclerView, params)
            }
        }
    }
}
