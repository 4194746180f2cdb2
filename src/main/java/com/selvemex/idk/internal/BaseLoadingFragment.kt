/*
 * Gives view-model fragments a confirm dialog and a child loading-screen fragment.
 * showDefaultConfirmDialog passes the subclass's onConfirm and the overridable onDeclined to
 * showConfirmDialog, which builds a two-button MessageDialog from dialogContent. The loading
 * screen is added to a container the caller supplies, under a fixed tag. hideLoadingScreen finds
 * it again only by that tag, so show and hide must keep using the same tag string.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import dialog.MessageDialog

internal abstract class BaseLoadingFragment<VM : ViewModel>(@LayoutRes layoutRes: Int) : BaseViewModelFragment<VM>(layoutRes) {
    companion object {
        fun showDefaultLoadingScreen(baseFragment: BaseLoadingFragment<*>, layout: FrameLayout) {
            // The title comes from the shared generic loading string resource.
            baseFragment.showLoadingScreenWithTitle(layout, baseFragment.getString(R.string.generic_loading_screen_loading))
        }
    }

    abstract val onConfirm: () -> Unit
    open val dialogContent: DialogContent? = null

    fun showConfirmDialog(onConfirm: () -> Unit, onDecline: () -> Unit) {
        // Without a context or dialog content the action is confirmed right away
        val context = context ?: return onConfirm.invoke()
        // dialogContent defaults to null, so a subclass that does not override it never shows a
        // dialog and always confirms at once.
        val dialogContent = dialogContent ?: return onConfirm.invoke()

        val title = getString(dialogContent.titleRes)
        val icon = dialogContent.icon
        val text = getString(dialogContent.messageRes)
        val buttons = listOf(
                MessageDialog.DialogButton(
                        label = getString(dialogContent.positiveTextRes),
                        onClick = { onConfirm.invoke() },
                        style = dialogContent.positiveButtonStyle
                ),
                MessageDialog.DialogButton(
                        label = getString(dialogContent.negativeTextRes),
                        onClick = { onDecline.invoke() },
                        style = MessageDialog.ButtonStyle.SECONDARY
                )
        )
        MessageDialog(context, title, icon, text, buttons).show()
    }

    fun showLoadingScreenWithTitle(container: FrameLayout, title: String) {
        try {
            // commitNow runs the transaction synchronously. Any exception is swallowed, so a
            // failed show leaves no loading screen and reports no error.
            childFragmentManager.beginTransaction().add(container.id, LoadingScreenFragment().apply {
                arguments = Bundle().apply { putString("TEXT", title) }
            }, "LOADING_SCREEN_FRAGMENT").commitNow()
        } catch (ignore: Exception) {
        }
    }

    fun hideLoadingScreen() {
        try {
            // If no fragment carries the tag, nothing is removed and no error is raised.
            val fragment = childFragmentManager.findFragmentByTag("LOADING_SCREEN_FRAGMENT")

            fragment?.let { fragmentInstance ->
                childFragmentManager.beginTransaction().setCustomAnimations(R.anim.ddy_fade_in, R.anim.ddy_fade_out).remove(fragmentInstance).commitNow()
            }
        } catch (ignore: Exception) {
        }
    }

    open fun showDefaultConfirmDialog() {
        showConfirmDialog({ onConfirm.invoke() }, { onDeclined() })
    }

    /**
     * The default does nothing, so declining just closes the dialog unless a subclass overrides
     * this.
     */
    open fun onDeclined() {
    }
}
