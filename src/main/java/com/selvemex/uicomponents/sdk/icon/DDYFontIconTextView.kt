/*
 * A FrameLayout that inflates a layout with one text view and shows a FontIcon in it: either
 * glyphs from the font resource tied to the icon's type, or, for the TEXT type, formatted plain
 * text. Assigning icon updates that text view's typeface, text and padding. The init block reads
 * the icon, color and size from XML attributes and applies them through the same setters, so
 * binding must be assigned before any of them run.
 */
package com.selvemex.uicomponents.sdk.icon

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import app.codec.InfoRowAttrs
import com.selvemex.R
import ui.binding.TextPairBinding
import util.TextUtil

open class DDYFontIconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: TextPairBinding

    /**
     * Holds the last icon assigned. Setting null only clears the text; padding and typeface stay
     * as they were.
     */
    var icon: FontIcon? = null
        set(value) {
            value?.let {
                when (value.type) {
                    FontIcon.FontType.TEXT -> {
                        binding.text.text = value.text?.let { TextUtil.format(2, it) }
                        // A TEXT icon uses the font's descent as this layout's top padding and
                        // keeps the other three paddings.
                        val metrics = binding.text.paint.fontMetricsInt
                        (metrics.descent).let {
                            setPadding(paddingLeft, it, paddingRight, paddingBottom)
                        }
                    }
                    else -> {
                        // Only a null type can reach this throw, because TEXT, the one type
                        // without a font resource, is handled above.
                        val fontRes = value.type?.fontRes
                            ?: throw IllegalArgumentException("Invalid or null FontIcon font supplied")
                        binding.text.typeface = ResourcesCompat.getFont(context, fontRes)
                        binding.text.text = value.text
                        // Only the top padding a TEXT icon set is taken back.
                        if (field?.type == FontIcon.FontType.TEXT) setPadding(paddingLeft, 0, paddingRight, paddingBottom)
                        binding.text.setPadding(
                            binding.text.paddingLeft, 0,
                            binding.text.paddingRight, binding.text.paddingBottom
                        )
                        binding.text.requestLayout()
                    }
                }
            } ?: run {
                binding.text.text = null
            }
            // field is assigned last because the padding check above needs the previous icon's
            // type.
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.ddy_font_icon_textview, this)

        binding = TextPairBinding.bind(this)

        // Index 0 gives the color, 1 the font type, 2 the text and 3 the size. The icon is built
        // before color and size are applied. A type value of 5 is not below the two enum entries,
        // so it falls back to DIGIDENTICONS.
        context.theme.obtainStyledAttributes(attrs, InfoRowAttrs.DDYFontIconTextView, defStyleAttr, 0).let { a ->
            val fontType = a.getInt(1, -1)
                .takeIf { it != -1 && FontIcon.FontType.values().size > it }
                ?.let { FontIcon.FontType.values()[it] }
                // Default to DIGIDENTICONS if no type is supplied
                ?: FontIcon.FontType.DIGIDENTICONS
            a.getString(2)?.let {
                icon = FontIcon(
                    it,
                    fontType
                )
            }
            a.getColorStateList(0)?.let(::setIconColor)
            // getDimension returns pixels, which matches the pixel unit iconSize uses; -1 marks
            // the attribute as absent.
            a.getDimension(3, -1f).let {
                if (it != -1f) iconSize = it
            }

            a.recycle()
        }
    }

    var iconSize: Float
        get() = binding.text.textSize
        set(value) {
            // The setter takes pixels and the getter returns pixels. The size is set in pixel
            // units, so neither density nor font scale changes it.
            binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    fun setIconColor(@ColorInt color: Int) {
        binding.text.setTextColor(color)
    }

    fun setIconColor(color: ColorStateList) {
        binding.text.setTextColor(color)
    }
}
