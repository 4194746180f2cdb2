/*
 * Builds passport pictures by loading vector drawables and tinting each one with a color looked up
 * in UIResources. The back view is a single tinted drawable. The front view and the inner pages
 * each stack two tinted layers in a CompositeDrawable. The data page and the empty page share one
 * inner-page builder and differ only in the content drawable they pass to it.
 */
package com.pelmelin.core.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import com.selvemex.R
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.UIResources

@Keep
fun getPassportBackDrawable(context: Context, uiResources: UIResources): Drawable? {
    // Unlike the other builders, this one passes the nullable result of getTintedDrawable straight
    // through, so it can return null.
    val passportColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)
    return context.resources.getTintedDrawable(R.drawable.readid_svg_passport_back, passportColor)
}

@Keep
fun getPassportFrontDrawable(context: Context, uiResources: UIResources): Drawable {
    val passportColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)
    // The cover body and its ornaments use two separate color keys, so each can be themed on its
    // own.
    val symbolColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_SYMBOL_COLOR)
    val compositeDrawable = CompositeDrawable()
    // The cover layer is added first and the ornament layer second.
    compositeDrawable.addDrawable(
        context.resources.getTintedDrawable(
            R.drawable.readid_svg_passport_front_only,
            passportColor
        )
    )
    compositeDrawable.addDrawable(
        context.resources.getTintedDrawable(
            R.drawable.readid_svg_passport_front_ornaments,
            symbolColor
        )
    )
    return compositeDrawable
}

@Keep
fun getPassportInnerCustomPageDrawable(
    context: Context,
    uiResources: UIResources,
    @DrawableRes contentResourceId: Int
): Drawable {
    val pageColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)
    val contentColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_CONTENT_COLOR)
    val compositeDrawable = CompositeDrawable()
    // The blank page layer is always added before the caller's content layer.
    compositeDrawable.addDrawable(
        context.resources.getTintedDrawable(
            R.drawable.readid_svg_passport_page_only,
            pageColor
        )
    )
    // contentResourceId must name a drawable resource, and it is tinted with the inner page
    // content color.
    compositeDrawable.addDrawable(
        context.resources.getTintedDrawable(contentResourceId, contentColor)
    )
    return compositeDrawable
}

@Keep
fun getPassportInnerDataPageDrawable(context: Context, uiResources: UIResources): Drawable {
    return getPassportInnerCustomPageDrawable(context, uiResources, R.drawable.readid_svg_passport_data_page_content)
}

@Keep
fun getPassportInnerEmptyPageDrawable(context: Context, uiResources: UIResources): Drawable {
    // The empty page uses only the page border as its content layer.
    return getPassportInnerCustomPageDrawable(context, uiResources, R.drawable.readid_svg_passport_page_border)
}

@Keep
fun Resources.getTintedDrawable(@DrawableRes resId: Int, @ColorInt color: Int): Drawable? {
    // With a null theme, attributes inside the drawable are not resolved against any theme.
    val drawable = ResourcesCompat.getDrawable(this, resId, null)
    // apply tints the loaded drawable and returns that same instance; a null drawable passes
    // through untinted.
    return drawable?.apply {
        setTint(color)
    }
}
