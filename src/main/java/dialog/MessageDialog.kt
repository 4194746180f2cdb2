/*
 * Builds an AlertDialog around a vertical, centred LinearLayout that the init block fills once.
 * Only show, dismiss and isShowing are exposed over the dialog. Text views are styled through text
 * appearances, and every row below the icon spans the full width.
 */
package dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import com.selvemex.R
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.text.DDYTextView

/**
 * The kit's message dialog: an icon over a title, an optional subtitle and message, then one DDY
 * button per [DialogButton] (styled by its [ButtonStyle]) and any [customButtons] views the caller
 * built itself. A [DialogButton] dismisses the dialog before its action runs unless
 * [DialogButton.dismissOnClick] is false; custom buttons dismiss it themselves.
 */
class MessageDialog(
    context: Context,
    title: CharSequence,
    icon: FontIcon?,
    message: CharSequence?,
    buttons: List<DialogButton>,
    customButtons: List<View> = emptyList(),
    subtitle: CharSequence? = null,
) {
    enum class ButtonStyle {
        PRIMARY,
        SECONDARY,
        DESTRUCTIVE,
    }

    /**
     * Label, look and click action of one generated button; with the defaults it is a primary
     * button that dismisses the dialog and does nothing else.
     */
    class DialogButton(
        val label: String,
        val style: ButtonStyle = ButtonStyle.PRIMARY,
        val dismissOnClick: Boolean = true,
        val onClick: () -> Unit = {},
    )

    private val dialog: AlertDialog

    val isShowing: Boolean
        get() = dialog.isShowing

    init {
        // One dimension gives the padding on all four sides of the content.
        val padding = context.resources.getDimensionPixelSize(R.dimen.ddyDialogPadding)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        // A null icon leaves out the icon row, so the title becomes the top row.
        icon?.let {
            content.addView(DDYFontIconTextView(context).apply { this.icon = it }, wrapContent())
        }
        content.addView(textView(context, title, R.style.ddyTextLBold), matchWidth())
        // A subtitle is shown whenever it is non-null, even when empty, whereas an empty message
        // is dropped like a null one.
        subtitle?.let { content.addView(textView(context, it, R.style.ddyTextMBold), matchWidth()) }
        message?.takeIf { it.isNotEmpty() }?.let {
            content.addView(textView(context, it, R.style.ddyTextSRegular), matchWidth())
        }

        // The dialog keeps this same layout instance, so buttons added to it afterwards still
        // appear. The dialog must exist first because each click listener dismisses it.
        dialog = AlertDialog.Builder(context).setView(content).create()

        buttons.forEach { button ->
            val view = when (button.style) {
                ButtonStyle.PRIMARY -> DDYButtonPrimary(context)
                ButtonStyle.SECONDARY -> DDYButtonSecondary(context)
                ButtonStyle.DESTRUCTIVE -> DDYButtonDestructive(context)
            }
            view.text = button.label
            view.setOnClickListener {
                // Dismissing before onClick means an action that opens another dialog or screen
                // runs after this one is closed; with dismissOnClick false, the action decides
                // whether to dismiss.
                if (button.dismissOnClick) {
                    dialog.dismiss()
                }
                button.onClick()
            }
            content.addView(view, matchWidth())
        }
        customButtons.forEach { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            content.addView(view, matchWidth())
        }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    private fun textView(context: Context, text: CharSequence, textAppearance: Int) =
        DDYTextView(context, null).apply {
            TextViewCompat.setTextAppearance(this, textAppearance)
            gravity = Gravity.CENTER_HORIZONTAL
            this.text = text
        }

    private fun wrapContent() =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    private fun matchWidth() =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
