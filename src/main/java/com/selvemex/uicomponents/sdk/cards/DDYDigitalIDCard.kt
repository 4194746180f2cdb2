/*
 * Card that inflates a ShapeImageTextBinding layout into itself and exposes its title, subtitle
 * and profile image as properties that read and write the bound views directly. Title and subtitle
 * can come from XML attributes, and a tap on the card calls the optional onTap callback.
 */
package com.selvemex.uicomponents.sdk.cards

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.graphics.drawable.toBitmap

import app.codec.InfoRowAttrs

import ui.binding.ShapeImageTextBinding

class DDYDigitalIDCard constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Inflated without attaching and then added in init; this declaration must stay above init,
     * because initializers and init blocks run in source order.
     */
    private val binding: ShapeImageTextBinding = ShapeImageTextBinding.inflate(
        LayoutInflater.from(context),
        this,
        false
    )

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        binding.root.let { addView(it) }

        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs,
            InfoRowAttrs.DDYDigitalIDCard
        )

        // Index 1 fills title and index 0 fills subtitle; a missing attribute keeps the layout's
        // own text.
        var textSpan = a.getString(1);
        if (textSpan != null) {
            title = textSpan;
        }

        textSpan = a.getString(0);
        if (textSpan != null) {
            subtitle = textSpan;
        }
        a.recycle();

        // onTap is read at click time, so it can be assigned after construction; while it is null,
        // a tap does nothing.
        setOnClickListener { onTap?.invoke() };
    }

    var subtitle: CharSequence
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
        }

    var profileImage: Bitmap
        get() = binding.profileImage.drawable.toBitmap()
        set(value) {
            binding.profileImage.setImageBitmap(value)
        }

    var title: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    var onTap: (() -> Unit)? = null;

}
