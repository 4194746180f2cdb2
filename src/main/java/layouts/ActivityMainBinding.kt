package layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.view.menu.MainNavigationBar

/**
 * View binding of layout/activity_main.xml.
 */
class ActivityMainBinding private constructor(
    private val rootView: LinearLayout,
    val mainNavigationBottomMenu: MainNavigationBar,
    val rootContainer: LinearLayout
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            bind(inflater.inflate(R.layout.activity_main, null, false))

        @JvmStatic
        fun bind(view: View): ActivityMainBinding {
            val menu = ViewBindings.findChildViewById<MainNavigationBar>(view, R.id.main_navigation_bottom_menu)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.main_navigation_bottom_menu))
            return ActivityMainBinding(view as LinearLayout, menu, view)
        }
    }
}
