package com.pelmelin.core.configuration

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.annotation.BoolRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.selvemex.R
import com.pelmelin.core.interfaces.UIViewOverrides
import com.pelmelin.core.utils.LogUtils
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.EnumMap

/**
 * This class is used to override visual elements used within the ReadID SDK.
 */
@Keep
class UIResources : Serializable {

    /**
     * Marked transient, so Java serialization skips it: a deserialized copy has no view overrides
     * until they are set again. The JvmName annotations keep the Java accessors as
     * getUIViewOverrides and setUIViewOverrides instead of the names derived from the property.
     */
    @Transient
    @get:JvmName("getUIViewOverrides")
    @set:JvmName("setUIViewOverrides")
    var uiViewOverrides: UIViewOverrides? = null

    /**
     * Holds only colors that were overridden, as ARGB color ints rather than resource ids. A
     * missing key means the default resource is used. EnumMap is serializable, so overrides travel
     * with this object.
     */
    private val colors: MutableMap<ReadIDColor, Int> =
        EnumMap(ReadIDColor::class.java)

    /**
     * Same rule as colors: only overridden booleans are present, and a missing key falls back to
     * the resource value.
     */
    private val booleans: MutableMap<ReadIDBoolean, Boolean> =
        EnumMap<ReadIDBoolean, Boolean>(ReadIDBoolean::class.java)

    /**
     * Images are kept as encoded PNG bytes rather than Bitmap objects, which keeps this map
     * serializable; Bitmap itself is Parcelable but not Serializable. The cost is a decode on
     * every read.
     */
    private val images: MutableMap<ReadIDImage, ByteArray> =
        EnumMap<ReadIDImage, ByteArray>(ReadIDImage::class.java)

    /**
     * Colors used within ReadID SDK.
     */
    @Keep
    enum class ReadIDColor(@ColorRes internal val id: Int) {
        /**
         * Color used within header part of ReadID screen.
         */
        HEADER_COLOR(R.color.readid_header_color),

        /**
         * Color used within the background of ReadID screen.
         */
        BACKGROUND_COLOR(R.color.readid_background_color),

        /**
         * Color used within the title text of ReadID screen.
         */
        TITLE_COLOR(R.color.readid_title_color),

        /**
         * Color used within for text of ReadID screen.
         */
        TEXT_COLOR(R.color.readid_text_color),

        /**
         * Color used for subtle text of ReadID screen. This can be used for placeholders for
         * example.
         */
        PLACEHOLDER_TEXT_COLOR(R.color.readid_placeholder_text_color),

        /**
         * Color used for section header text.
         */
        SECTION_HEADER_TEXT_COLOR(R.color.readid_section_header_text_color),

        /**
         * Color used for section header background.
         */
        SECTION_HEADER_BACKGROUND_COLOR(R.color.readid_section_header_background_color),

        /**
         * Color used for input field borders.
         */
        INPUT_FIELD_BORDER_COLOR(R.color.readid_input_field_border_color),

        /**
         * Color used for all loading indicators, such as spinner and progress bar.
         */
        LOADING_COLOR(R.color.readid_loading_color),

        /**
         * Color used for selected page indicator.
         */
        CAROUSEL_INDICATOR_SELECTED_COLOR(R.color.readid_carousel_indicator_selected_color),

        /**
         * Color used for page indicator.
         */
        CAROUSEL_INDICATOR_COLOR(R.color.readid_carousel_indicator_color),

        /**
         * Color used as primary button background in 'normal' state.
         */
        PRIMARY_BUTTON_COLOR(R.color.readid_primary_button_color),

        /**
         * Color used as primary button background in 'pressed' state.
         */
        PRIMARY_BUTTON_PRESSED_COLOR(R.color.readid_primary_button_pressed_color),

        /**
         * Color used as primary button background in 'disabled' state.
         */
        PRIMARY_BUTTON_DISABLED_COLOR(R.color.readid_primary_button_disabled_color),

        /**
         * Color used as primary button text in 'normal' state.
         */
        PRIMARY_BUTTON_TEXT_COLOR(R.color.readid_primary_button_text_color),

        /**
         * Color used as primary button text in 'pressed' state.
         */
        PRIMARY_BUTTON_PRESSED_TEXT_COLOR(R.color.readid_primary_button_pressed_text_color),

        /**
         * Color used as primary button text in 'disabled' state.
         */
        PRIMARY_BUTTON_DISABLED_TEXT_COLOR(R.color.readid_primary_button_disabled_text_color),

        /**
         * Color used as primary button border in 'normal' state.
         */
        PRIMARY_BUTTON_BORDER_COLOR(R.color.readid_primary_button_border_color),

        /**
         * Color used as primary button border in 'pressed' state.
         */
        PRIMARY_BUTTON_PRESSED_BORDER_COLOR(R.color.readid_primary_button_pressed_border_color),

        /**
         * Color used as primary button border in 'disabled' state.
         */
        PRIMARY_BUTTON_DISABLED_BORDER_COLOR(R.color.readid_primary_button_disabled_border_color),

        /**
         * Color used as secondary button background in 'normal' state.
         */
        SECONDARY_BUTTON_COLOR(R.color.readid_secondary_button_color),

        /**
         * Color used as secondary button background in 'pressed' state.
         */
        SECONDARY_BUTTON_PRESSED_COLOR(R.color.readid_secondary_button_pressed_color),

        /**
         * Color used as secondary button background in 'disabled' state.
         */
        SECONDARY_BUTTON_DISABLED_COLOR(R.color.readid_secondary_button_disabled_color),

        /**
         * Color used as secondary button text in 'normal' state.
         */
        SECONDARY_BUTTON_TEXT_COLOR(R.color.readid_secondary_button_text_color),

        /**
         * Color used as secondary button text in 'pressed' state.
         */
        SECONDARY_BUTTON_PRESSED_TEXT_COLOR(R.color.readid_secondary_button_pressed_text_color),

        /**
         * Color used as secondary button text in 'disabled' state.
         */
        SECONDARY_BUTTON_DISABLED_TEXT_COLOR(R.color.readid_secondary_button_disabled_text_color),

        /**
         * Color used as secondary button border in 'normal' state.
         */
        SECONDARY_BUTTON_BORDER_COLOR(R.color.readid_secondary_button_border_color),

        /**
         * Color used as secondary button border in 'pressed' state.
         */
        SECONDARY_BUTTON_PRESSED_BORDER_COLOR(R.color.readid_secondary_button_pressed_border_color),

        /**
         * Color used as secondary button border in 'disabled' state.
         */
        SECONDARY_BUTTON_DISABLED_BORDER_COLOR(R.color.readid_secondary_button_disabled_border_color),

        /**
         * Color used as wireframe in ViZ overlay view.
         */
        VIZ_WIREFRAME_COLOR(R.color.readid_viz_wireframe_color),

        /**
         * Color used for status label of screen.
         */
        STATUS_TEXT_COLOR(R.color.readid_status_text_color),

        /**
         * Color used for status label background.
         */
        STATUS_BACKGROUND_COLOR(R.color.readid_status_background_color),

        /**
         * Color used for icon buttons.
         */
        ICON_BUTTON_COLOR(R.color.readid_icon_button_color),

        /**
         * Color used for pressed state of icon buttons.
         */
        ICON_BUTTON_PRESSED_COLOR(R.color.readid_icon_button_pressed_color),

        /**
         * Color used for disabled state of icon buttons.
         */
        ICON_BUTTON_DISABLED_COLOR(R.color.readid_icon_button_disabled_color),

        /**
         * Color used in tabs for non selected state.
         */
        TAB_TEXT_COLOR(R.color.readid_tab_text_color),

        /**
         * Color used in tabs for selected state.
         */
        TAB_SELECTED_TEXT_COLOR(R.color.readid_tab_selected_text_color),

        /**
         * Color used in tabs for indicator line.
         */
        TAB_SELECTED_COLOR(R.color.readid_tab_selected_color),

        /**
         * Color used in tabs for background.
         */
        TAB_BACKGROUND_COLOR(R.color.readid_tab_background_color),

        /**
         * Color used in list rows to indicate separation between them.
         */
        ROW_SEPARATOR_COLOR(R.color.readid_row_separator_color),

        /**
         * Color used to indicate successful verification result.
         */
        SUCCESS_COLOR(R.color.readid_success_color),

        /**
         * Color used to indicate unsuccessful verification result.
         */
        ERROR_COLOR(R.color.readid_error_color),

        /**
         * Color used to indicate warning verification result.
         */
        WARNING_COLOR(R.color.readid_warning_color),

        /**
         * Color used in Android status bar behind SDK.
         */
        OS_STATUS_BAR_COLOR(R.color.readid_os_status_bar_color),

        /**
         * Color used in Android navigation bar behind SDK.
         */
        OS_NAVIGATION_BAR_COLOR(R.color.readid_os_navigation_bar_color),

        /**
         * Color used for the divider of the Android navigation bar behind SDK.
         */
        OS_NAVIGATION_BAR_DIVIDER_COLOR(R.color.readid_os_navigation_bar_divider_color),

        /**
         * Color used for the nfc touch point on the passport graphic.
         */
        NFC_TOUCH_POINT_COLOR(R.color.readid_nfc_touch_point_color),

        /**
         * Color used for the passport cover on the passport graphic.
         */
        PASSPORT_COLOR(R.color.readid_passport_color),

        /**
         * Color used for the symbol on the passport cover on the passport graphic.
         */
        PASSPORT_SYMBOL_COLOR(R.color.readid_passport_symbol_color),

        /**
         * Color used for the background of the inner passport pages on the passport graphic.
         */
        PASSPORT_INNER_PAGE_COLOR(R.color.readid_passport_inner_page_color),

        /**
         * Color used for the details on the passport graphic pages.
         */
        PASSPORT_INNER_PAGE_CONTENT_COLOR(R.color.readid_passport_inner_page_content_color);
    }

    /**
     * Booleans used within ReadID SDK.
     */
    @Keep
    enum class ReadIDBoolean(@BoolRes internal val id: Int) {
        /**
         * Boolean used for defining if "normal", "pressed" or "disabled" text of all buttons use CAPS.
         */
        BUTTON_ALL_CAPS(R.bool.readid_button_all_caps),

        /**
         * Boolean used for defining if light or dark status bar should be used.
         */
        OS_WINDOW_LIGHT_STATUS_BAR(R.bool.readid_os_window_light_status_bar),

        /**
         * Boolean used for defining if light or dark navigation bar should be used.
         */
        OS_WINDOW_LIGHT_NAVIGATION_BAR(R.bool.readid_os_window_light_navigation_bar);
    }

    /**
     * Images used within ReadID SDK.
     */
    @Keep
    enum class ReadIDImage(@DrawableRes internal val id: Int) {
        /**
         * Image used as header within ReadID screen.
         */
        HEADER_IMAGE(R.drawable.readid_header_image)
        ;
    }

    /**
     * Get the color for [readIDColor]: the override set on this object when available, otherwise
     * the default color resource from [context].
     */
    @ColorInt
    operator fun get(context: Context, readIDColor: ReadIDColor): Int {
        // An override always wins, even if it equals the default; only a missing key reads the
        // color resource through context.
        return colors[readIDColor] ?: ContextCompat.getColor(context, readIDColor.id)
    }

    /**
     * Override [readIDColor] with [color]. Setting [color] to 'null' removes override.
     */
    operator fun set(readIDColor: ReadIDColor, @ColorInt color: Int?): UIResources {
        // Passing null is the only way to drop an override; after that get returns the resource
        // default again.
        if (color != null) {
            colors[readIDColor] = color
        } else {
            colors.remove(readIDColor)
        }
        // Returning this allows chained calls, for example set(TEXT_COLOR, c1).set(ERROR_COLOR,
        // c2). The indexed form res[color] = value discards it.
        return this
    }

    /**
     * Get the boolean for [readIDBoolean]: the override set on this object when available,
     * otherwise the default boolean resource from [context].
     */
    operator fun get(context: Context, readIDBoolean: ReadIDBoolean): Boolean {
        return booleans[readIDBoolean]  ?: context.resources.getBoolean(readIDBoolean.id)
    }

    /**
     * Override [readIDBoolean] with [bool]. Setting [bool] to 'null' removes override.
     */
    operator fun set(readIDBoolean: ReadIDBoolean, bool: Boolean?): UIResources {
        if (bool != null) {
            booleans[readIDBoolean] = bool
        } else {
            booleans.remove(readIDBoolean)
        }
        return this
    }

    /**
     * Get the image for [readIDImage]: the override set on this object when available, otherwise
     * the default drawable resource from [context].
     */
    operator fun get(context: Context, readIDImage: ReadIDImage): Bitmap {
        // let is called without a safe call, so the block also runs when no override exists and
        // then picks the drawable resource. Every call decodes a new Bitmap; nothing is cached.
        return images[readIDImage].let { bytes ->
            if (bytes != null)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            else
                BitmapFactory.decodeResource(context.resources, readIDImage.id)
        }
    }

    /**
     * Override [readIDImage] with [image], stored as PNG. Setting [image] to 'null' removes override.
     */
    operator fun set(readIDImage: ReadIDImage, image: Bitmap?): UIResources {
        if (image != null) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so Bitmap.compress ignores the quality argument 0 here.
            if (image.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream))
                // If compression fails the map is left as it was, so a previous override or the
                // default stays in effect; the call still returns this.
                images[readIDImage] = byteArrayOutputStream.toByteArray()
            else
                LogUtils.w("UIResources", "Unable to set ReadIDImage.$readIDImage! Falling back to default or last set image.")
        } else {
            // Removing rather than storing null keeps a missing key as the only marker for using
            // the default.
            images.remove(readIDImage)
        }
        return this
    }

    /**
     * Apply [readIDImage] on [imageView], using the override when set and the default drawable otherwise.
     */
    fun applyImage(imageView : ImageView, readIDImage: ReadIDImage){
        // Unlike get, the default path hands the resource id to the view, which loads it as a
        // drawable instead of decoding it with BitmapFactory. The override path decodes the stored
        // PNG bytes on each call.
        images[readIDImage].let {bytes ->
            if (bytes != null)
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            else
                imageView.setImageResource(readIDImage.id)
        }
    }
}
