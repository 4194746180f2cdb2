package app.resultpage.view

import android.view.View
import android.widget.TextView
import app.util.fitText

// Fits the text once, after the view has been laid out.
class LabelTextFitListener(private val textView: TextView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The listener removes itself before fitting. The text is then fitted only once, even if
        // fitText triggers another layout pass.
        view.removeOnLayoutChangeListener(this)
        fitText(textView)
    }
}
