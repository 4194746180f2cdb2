package app.nfc.animation

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getTintedDrawable

/**
 * Builds the open passport seen from the side: its cover in the passport colour and its pages in
 * the inner page colour.
 */
internal object PassportDrawableFactory {

    fun createOpenPassportDrawable(
        context: Context,
        uiResources: UIResources,
        @DrawableRes backgroundResId: Int,
        @DrawableRes contentResId: Int,
    ): Drawable = CompositeDrawable().apply {
        addDrawable(context.resources.getTintedDrawable(backgroundResId, uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)))
        addDrawable(context.resources.getTintedDrawable(contentResId, uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)))
    }
}
