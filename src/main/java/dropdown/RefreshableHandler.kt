package dropdown

import android.widget.AutoCompleteTextView

/**
 * Written from its caller (kind 3 of androidx.camera.core.processing.b_2): a dropdown whose end icon
 * follows its popup; only the members that caller uses.
 */
interface RefreshableHandler {
    val dropdownView: AutoCompleteTextView
    var lastPopupShowing: Boolean

    fun updateIconState(popupShowing: Boolean)
}
