package databinding

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.selvemex.uicomponents.sdk.text.DDYTextView

/**
 * View binding of layout/activity_totp_list.xml; TotpListActivity checks the views and builds it.
 */
class TotpListBinding(
    private val rootView: NestedScrollView,
    val fragmentTotpListContainer: FragmentContainerView,
    val fragmentTotpListEmptyView: DDYTextView
) : ViewBinding {
    override fun getRoot(): View = rootView
}
