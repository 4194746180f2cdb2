package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary

/**
 * View binding of layout/activity_open_another_app.xml; OpenAnotherAppActivity checks the views
 * and builds it.
 */
class OpenAnotherAppBinding(
    private val rootView: ConstraintLayout,
    val doneButton: DDYButtonPrimary,
    val toolbar: DDYActionbar
) : ViewBinding {
    override fun getRoot(): View = rootView
}
