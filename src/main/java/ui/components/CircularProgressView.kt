/*
 * Shows a 0 to 30 second countdown as a circular progress bar with a numeric label, using
 * destructive colours at seven seconds or fewer. Initialisation inflates the layout, binds both
 * child views and scales the bar's maximum by 100. setValue turns seconds into a percentage, moves
 * the bar instantly or through an ObjectAnimator in those scaled units, then picks the colours.
 */
package ui.components

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import ui.binding.ProgressTextBinding
import com.selvemex.R
import com.selvemex.uicomponents.sdk.text.DDYTextView
import com.selvemex.view.menu.authenticators.TotpListActivity

class CircularProgressView(context: TotpListActivity) : FrameLayout(context) {

    val binding: ProgressTextBinding

    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.ddy_circular_progress_view, this)

        // Fails fast, naming the resource, if the inflated layout lacks either child view.
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(this, R.id.circular_progress_bar)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.circular_progress_bar)))
        val progressTextView = ViewBindings.findChildViewById<DDYTextView>(this, R.id.circular_progress_text_view)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.circular_progress_text_view)))

        binding = ProgressTextBinding(this, progressBar, progressTextView)
        // A max of 100 would become 10000, giving the animator 100 steps per percent; every later
        // progress write is multiplied to match.
        progressBar.max = progressBar.max * 100
    }

    private val destructiveColor by lazy { ContextCompat.getColor(this.context, R.color.ddyTextDestructiveColor) }
    private val titleColor by lazy { ContextCompat.getColor(this.context, R.color.ddyTextTitleColor) }
    private val positiveProgressDrawable by lazy { ContextCompat.getDrawable(this.context, R.drawable.ddy_circular_progress_bar_positive) }
    private val destructiveProgressDrawable by lazy { ContextCompat.getDrawable(this.context, R.drawable.ddy_circular_progress_bar_destructive) }

    private fun setProgressColors(seconds: Int) {
        // e.g. 7 seconds takes the destructive colours, 8 seconds the title colour.
        val warningState = seconds in 0..7
        if (warningState) {
            binding.label.setTextColor(destructiveColor)
            binding.progress.progressDrawable = destructiveProgressDrawable
        } else {
            binding.label.setTextColor(this.titleColor)
            binding.progress.progressDrawable = positiveProgressDrawable
        }
    }

    fun setValue(seconds: Int, animate: Boolean) {
        // Values outside 0..30 are dropped silently, leaving label, bar and colours unchanged.
        seconds.takeIf { it in 0..30 }?.let { secondsValue ->
            binding.label.text = secondsValue.toString()
            // e.g. 15 seconds gives 15 / 30 * 100 = 50, written to the bar as 5000.
            val progress = ((secondsValue.toFloat() / 30f) * 100f).toInt()
            if (animate) {
                // Shorter 300 ms when starting from empty or filling to 100, as 30 seconds does;
                // otherwise a 1 s tick.
                val duration = if (binding.progress.progress == 0 || progress == 100) {
                    300L
                } else {
                    1000L
                }
                val progressAnimation: ObjectAnimator = ObjectAnimator.ofInt(
                    binding.progress,
                    "progress",
                    binding.progress.progress,
                    progress * 100
                )

                progressAnimation.duration = duration
                progressAnimation.interpolator = LinearInterpolator()
                progressAnimation.start()
            } else {
                // The bar's maximum is scaled by 100, so the progress is scaled the same way
                binding.progress.progress = progress * 100
            }

            setProgressColors(secondsValue)
        }
    }
}
