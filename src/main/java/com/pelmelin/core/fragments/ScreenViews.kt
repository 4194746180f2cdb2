/*
 * Finds the title, text, two buttons and progress bar in a screen's root view, then sets button
 * text, listeners and visibility and styles each view through ReadIDViewDecorator. A view missing
 * from the layout stays null and every setup step skips it.
 */
package com.pelmelin.core.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ReadIDViewDecorator

class ScreenViews(
    rootView: View,
    uiResources: UIResources,
    screen: Screen,
    primaryButtonText: Int,
    secondaryButtonText: Int,
    primaryButtonListener: View.OnClickListener?,
    secondaryButtonListener: View.OnClickListener?,
    bottomDividerClickListener: View.OnClickListener?,
) {
    val titleView = rootView.findViewById<TextView>(R.id.tvTitle)
    val textView = rootView.findViewById<TextView>(R.id.tvText)
    val primaryButton = rootView.findViewById<Button>(R.id.btnPrimary)
    /**
     * Unlike the other views, the secondary button is private, so code outside this class cannot
     * reach it through a ScreenViews instance.
     */
    private val secondaryButton = rootView.findViewById<Button>(R.id.btnSecondary)
    val progressBar = rootView.findViewById<ProgressBar>(R.id.pbWaitProgress)

    init {
        // Initial setup
        primaryButton?.apply {
            // A text resource of 0 means no button: it becomes GONE so it takes no layout space,
            // and no listener is attached.
            if (primaryButtonText != 0) {
                setText(primaryButtonText)
                setOnClickListener(primaryButtonListener)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        secondaryButton?.apply {
            if (secondaryButtonText != 0) {
                setText(secondaryButtonText)
                setOnClickListener(secondaryButtonListener)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        progressBar?.apply {
            // The progress bar starts hidden whatever arguments are passed.
            visibility = View.GONE
        }

        with(ReadIDViewDecorator) {
            // A null divider listener is replaced by a no-op one, so styleRootView always gets a
            // non-null listener.
            rootView.styleRootView(uiResources, screen, bottomDividerClickListener ?: View.OnClickListener { })
            titleView?.styleTitleView(uiResources)
            textView?.styleTextView(uiResources)
            primaryButton?.stylePrimaryButton(uiResources)
            secondaryButton?.styleSecondaryButton(uiResources)
            progressBar?.styleProgressBar(uiResources)
        }
    }
}
