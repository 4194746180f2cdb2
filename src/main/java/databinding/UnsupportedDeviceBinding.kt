package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout/activity_unsupported_device.xml; UnsupportedDeviceActivity checks the
 * views and builds it.
 */
class UnsupportedDeviceBinding(
    private val rootView: ConstraintLayout,
    val errorCode: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView
}
