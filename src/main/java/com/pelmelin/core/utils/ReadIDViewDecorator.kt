/*
 * Provides extension functions that apply colors, caps settings and header content from
 * UIResources to buttons, progress bars, text views and a screen's root view. Primary and
 * secondary buttons follow the same recipe with different color keys. Each gets a background built
 * from a fill color state list and a border color state list, both made from normal, pressed and
 * disabled keys, plus a matching text color state list. styleRootView sets the background color
 * and then fills the header container, either with an override from uiViewOverrides or by
 * inflating the default header and wiring up its logo and back button.
 */
package com.pelmelin.core.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.Screen

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ReadIDViewDecorator {
    fun Button.stylePrimaryButton(uiResources: UIResources) {
        val context = this.context
        // The fill state list and the border state list are passed separately to
        // ColorUtils.getButtonBackground, fill first.
        background = ColorUtils.getButtonBackground(
             context,
             ColorUtils.getColorStateList(
                 context,
                 uiResources,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_COLOR,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_COLOR
             ),
             ColorUtils.getColorStateList(
                 context,
                 uiResources,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_BORDER_COLOR,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_BORDER_COLOR,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_BORDER_COLOR
             )
        )
        setTextColor(
             ColorUtils.getColorStateList(
                 context,
                 uiResources,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_TEXT_COLOR,
                 UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_TEXT_COLOR
             )
        )
        // Both button styles read the same BUTTON_ALL_CAPS flag, so they always share one caps
        // setting.
        isAllCaps = uiResources.get(context, UIResources.ReadIDBoolean.BUTTON_ALL_CAPS)
    }
    
    fun ProgressBar.styleProgressBar(uiResources: UIResources) {
        val drawable = this.indeterminateDrawable
        val context = this.context
        // SRC_IN keeps the spinner's shape and alpha but replaces its color with LOADING_COLOR.
        // Only the indeterminate drawable is filtered.
        drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            uiResources.get(context, UIResources.ReadIDColor.LOADING_COLOR),
            BlendModeCompat.SRC_IN
        )
    }
    
    fun View.styleRootView(uiResources: UIResources, screen: Screen, backClickListener: View.OnClickListener) {
        val context = this.context
        // The background is set before the header lookup, so views without a header still receive
        // it.
        setBackgroundColor(uiResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR))
        
        // A root without an R.id.header FrameLayout stops here after only its background has been
        // set.
        val header = findViewById<FrameLayout?>(R.id.header) ?: return
        
        // With overrides present, only an override header is applied; the default header is never inflated.
        val uiViewOverrides = uiResources.uiViewOverrides
        if (uiViewOverrides != null) {
            // When the override is null, the header keeps its existing children unchanged, and the
            // method still returns without inflating anything.
            val headerOverride = uiViewOverrides.getHeaderOverride(header, screen)
            if (headerOverride != null) {
                header.removeAllViews()
                header.addView(headerOverride)
            }
            return
        }
        
        // Passing false for attachToRoot makes inflate return the header layout itself, which is
        // then added by hand after the old children are removed. The header supplies its layout
        // params.
        val topbar = LayoutInflater.from(this.context).inflate(
            R.layout.readid_header,
            header,
            false
        )
        header.removeAllViews()
        header.addView(topbar)
        // If the inflated root is not a ViewGroup, it stays in the header with no color, logo or
        // back wiring.
        if (topbar !is ViewGroup) {
            return
        }
        topbar.setBackgroundColor(uiResources.get(context, UIResources.ReadIDColor.HEADER_COLOR))
        // The id is looked up by name in the app's package at runtime. getIdentifier returns 0
        // when no such id exists, and in that case the logo step is skipped.
        val ivLogoId = context.resources.getIdentifier("ivLogo", "id", context.packageName)
        if (ivLogoId != 0) {
            val logoImageView = topbar.findViewById<View>(ivLogoId)
            // Only an ImageView receives the header image; a view of any other type with that id
            // is left alone.
            if (logoImageView is ImageView) {
                uiResources.applyImage(logoImageView, UIResources.ReadIDImage.HEADER_IMAGE)
            }
        }
        val backButtonId = context.resources.getIdentifier("back", "id", context.packageName)
        if (backButtonId != 0) {
            // An id that exists but is missing from this header gives null, and then no listener
            // is set.
            topbar.findViewById<View>(backButtonId)?.setOnClickListener(backClickListener)
        }
    }
    
    /**
     * This mirrors stylePrimaryButton exactly, using the SECONDARY color keys.
     */
    fun Button.styleSecondaryButton(uiResources: UIResources) {
        val context = this.context
        background = ColorUtils.getButtonBackground(
            context,
            ColorUtils.getColorStateList(
                context,
                uiResources,
                UIResources.ReadIDColor.SECONDARY_BUTTON_COLOR,
                UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_COLOR,
                UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_COLOR
            ),
            ColorUtils.getColorStateList(
                context,
                uiResources,
                UIResources.ReadIDColor.SECONDARY_BUTTON_BORDER_COLOR,
                UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_BORDER_COLOR,
                UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_BORDER_COLOR
            )
        )
        setTextColor(
            ColorUtils.getColorStateList(
                context,
                uiResources,
                UIResources.ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR,
                UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_TEXT_COLOR,
                UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_TEXT_COLOR
            )
        )
        isAllCaps = uiResources.get(context, UIResources.ReadIDBoolean.BUTTON_ALL_CAPS)
    }
    
    fun TextView.styleTextView(uiResources: UIResources) {
        val context = this.context
        // Body text uses TEXT_COLOR, while styleTitleView below uses TITLE_COLOR.
        setTextColor(uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))
    }
    
    fun TextView.styleTitleView(uiResources: UIResources) {
        val context = this.context
        setTextColor(uiResources.get(context, UIResources.ReadIDColor.TITLE_COLOR))
    }
}
