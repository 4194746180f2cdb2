/*
 * Binds the migration screen's layout to its root frame and its loading indicator. inflate
 * delegates to bind, which finds the indicator by id or throws, so a binding never holds a missing
 * view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R

/**
 * View binding of layout/activity_migration.xml.
 */
class ActivityMigrationBinding private constructor(
    private val rootView: FrameLayout,
    val migrationLoadingIndicator: ContentLoadingProgressBar
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityMigrationBinding {
            // Inflates unattached so the parent only provides layout params. The optional addView
            // then attaches it, and does nothing when the parent is null.
            val root = inflater.inflate(R.layout.activity_migration, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ActivityMigrationBinding {
            // Searches under the given root. A missing view ends binding with a
            // NullPointerException that names the id.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The cast expects the layout's root to be a FrameLayout.
            return ActivityMigrationBinding(view as FrameLayout, find(R.id.migration_loading_indicator))
        }
    }
}
