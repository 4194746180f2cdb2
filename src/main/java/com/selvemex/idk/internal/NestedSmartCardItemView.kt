/*
 * A FrameLayout list row showing an icon, a label and an optional hint inside a rounded container
 * whose colors follow a severity state. Init inflates the layout into a held binding, gives the
 * container a RippleDrawable over an 8dp-rounded GradientDrawable, then colors the label, hint,
 * icon and ripple once. Assigning colorState reruns those updates and restyles the border and
 * fill. The color getters resolve resources on each call, so every update reads the current state.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.viewbinding.ViewBinding
import com.selvemex.idk.R
import com.selvemex.idk.internal.SmartCardContextStrings.Severity as SCS
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.DDYIconView

internal class NestedSmartCardItemView(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr) {

  private val viewBindingHolder = BindingHolder<ListRowBinding>()
  /**
   * Read through the holder on each access, so a binding set later by setViewBinding is used by
   * every following update.
   */
  private val binding get() = viewBindingHolder.binding

  var colorState = SCS.NORMAL
    set(value) {
      // The default NORMAL value never runs this setter, so the border and fill stay unset until
      // colorState is first assigned.
      field = value

      updateIcon()
      updateLabelColor()
      updateHintColor()
      updateRippleColor()

      // Apply border and background fill
      val borderColorRes = when (colorState) {
        SCS.NORMAL -> R.color.ddySmartCardItemBorderColor
        SCS.WARNING -> R.color.ddyWarningAlertBorderColor
        SCS.ERROR -> R.color.ddyErrorAlertBorderColor
      }
      val borderColor = context.getColor(borderColorRes)
      val container = binding.idkNestedSmartCard
      val background = container.background as RippleDrawable
      val drawable = background.getDrawable(0) as GradientDrawable
      // The mask caps the alpha at 0x4c: an opaque 0xFFRRGGBB border becomes 0x4CRRGGBB and keeps
      // its RGB.
      drawable.setStroke(borderWidth, borderColor and 0x4cffffff)
      drawable.setColor(backgroundFillColor)
    }

  init {
    clipChildren = false
    clipToPadding = false

    layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT,
    )

    // The inflated layout attaches to this view, and the factory's binding is stored in the holder
    // before any update runs.
    inflateViewBinding {
      val root = LayoutInflater.from(context).inflate(R.layout.idk_view_nested_smart_card_item, this)
      ListRowBinding.bind(root).apply {
        // Reset icon style
        idkNestedSmartCardIcon.iconStyle = DDYIconView.Boxed(0f)
        idkNestedSmartCardIcon.borderEnabled = false

        // Apply ripple drawable
        val rippleBackground = RippleDrawable(
          ColorStateList.valueOf(Color.TRANSPARENT),
          GradientDrawable().apply {
            // 8dp converted to pixels; at a density of 2.0 this gives a 16px corner radius.
            cornerRadius = TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              8f,
              resources.displayMetrics,
            )
          },
          null,
        )
        idkNestedSmartCard.background = rippleBackground
        idkNestedSmartCard.outlineProvider = TranslucentOutlineProvider()
      }
    }

    // Runs for the initial NORMAL state; updateIcon needs the layout's icon to already be a
    // DDYIconView.FontIcon.
    updateLabelColor()
    updateHintColor()
    updateIcon()
    updateRippleColor()
  }

  fun getViewBinding(): ViewBinding {
    return binding
  }

  fun setViewBinding(viewBinding: ViewBinding) {
    setViewBinding(viewBinding as ListRowBinding)
  }

  fun setViewBinding(viewBinding: ListRowBinding) {
    viewBindingHolder.binding = viewBinding
  }

  /**
   * @param viewBindingFactory lambda that inflates a properly styled ViewBinding
   */
  fun inflateViewBinding(viewBindingFactory: () -> ListRowBinding) {
    viewBindingHolder.binding = viewBindingFactory()
  }

  var hint: CharSequence?
    get() = binding.idkNestedSmartCardHint.text
    set(value) {
      binding.idkNestedSmartCardHint.text = value
      // Only null hides the hint; an empty string keeps it visible.
      binding.idkNestedSmartCardHint.visibility = if (value == null) View.GONE else View.VISIBLE
    }

  var label: CharSequence
    get() = binding.idkNestedSmartCardLabel.text
    set(value) {
      binding.idkNestedSmartCardLabel.text = value
    }

  fun setIcon(icon: FontIcon) {
    // checkNotNull throws if the icon's text or type is null; the color comes from the current
    // state.
    binding.idkNestedSmartCardIcon.icon = DDYIconView.FontIcon(
      ligature = checkNotNull(icon.text),
      family = checkNotNull(icon.type),
      textSize = resources.getDimensionPixelSize(R.dimen.idk_nested_smart_card_item_icon_size),
      foregroundColor = labelColor,
    )
  }

  private val labelColor: Int
    get() {
      val colorRes = when (colorState) {
        SCS.NORMAL -> R.color.ddyTextPrimaryColor
        SCS.WARNING -> R.color.ddyWarningAlertTextColor
        SCS.ERROR -> R.color.ddyErrorAlertTextColor
      }
      return context.getColor(colorRes)
    }

  fun updateLabelColor() {
    binding.idkNestedSmartCardLabel.setTextColor(labelColor)
  }

  fun updateHintColor() {
    val hintTextColorRes = when (colorState) {
      SCS.NORMAL -> R.color.ddyTextSecondaryColor
      SCS.WARNING -> R.color.ddyWarningAlertBorderColor
      SCS.ERROR -> R.color.ddyErrorAlertBorderColor
    }
    binding.idkNestedSmartCardHint.setTextColor(context.getColor(hintTextColorRes))
  }

  fun updateIcon() {
    val icon = binding.idkNestedSmartCardIcon.icon as DDYIconView.FontIcon
    // Rebuilds the icon keeping its size, background, ligature and family, and replaces only the
    // foreground with the state's label color.
    binding.idkNestedSmartCardIcon.icon = DDYIconView.FontIcon(
      textSize = icon.textSize,
      foregroundColor = labelColor,
      backgroundColor = icon.backgroundColor,
      ligature = icon.ligature,
      family = icon.family,
    )
  }

  fun updateRippleColor() {
    val hsl = FloatArray(3)
    ColorUtils.colorToHSL(backgroundFillColor, hsl)
    // Shifts lightness toward the middle: 0.8 becomes 0.7, 0.3 becomes 0.4, and exactly 0.5
    // becomes 0.6.
    hsl[2] += if (hsl[2] > 0.5f) -0.1f else 0.1f
    val rippleColor = ColorUtils.HSLToColor(hsl)

    val container = binding.idkNestedSmartCard
    val background = container.background as RippleDrawable
    background.setColor(ColorStateList.valueOf(rippleColor))
  }

  @get:ColorInt
  private val backgroundFillColor: Int
    get() {
      val backgroundColorRes = when (colorState) {
        SCS.NORMAL -> R.color.ddySmartCardItemBackgroundColor
        SCS.WARNING -> R.color.ddyWarningAlertBackgroundColor
        SCS.ERROR -> R.color.ddyErrorAlertBackgroundColor
      }
      return context.getColor(backgroundColorRes)
    }

  private val borderWidth: Int
    get() = resources.getDimensionPixelSize(R.dimen.ddyBorderWidth)
}
