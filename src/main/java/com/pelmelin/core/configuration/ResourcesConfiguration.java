/*
 * Holds optional theme overrides and resolves each one to a concrete value when it is read. The
 * overrides are colors, a header logo and a status-bar text flag, and any override left null falls
 * back to the library's bundled color, dimension, boolean or drawable resources. Setters store
 * nullable values and return the same instance so calls can be chained. Getters take a Context
 * because fallbacks are looked up from resources on every call. Button, icon and tab getters turn
 * several colors into ColorStateLists through private helpers, and the button background getters
 * wrap a fill list and a border list into a rounded GradientDrawable.
 */
package com.pelmelin.core.configuration;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selvemex.R;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Every override is a boxed type or an array, where null means "use the bundled resource". Setting
 * a field back to null restores the default, and the logo is kept as encoded bytes rather than a
 * Bitmap.
 */
@Keep
public class ResourcesConfiguration implements Serializable {
	/**
	 * Upper bound, in bytes, on the PNG encoding produced in setHeaderLogo; it is compared with
	 * the compressed size, not the bitmap's pixel count or in-memory size.
	 */
	private static final int HEADER_LOGO_MAX_SIZE = 500000;
	private Integer backgroundColor;
	private Integer carouselProgressColor;
	private Integer carouselProgressDisabledColor;
	private Integer errorColor;
	private Integer h2TextColor;
	private Integer headerColor;
	/**
	 * PNG-encoded logo bytes written by setHeaderLogo and decoded again on every getHeaderLogo
	 * call.
	 */
	private byte[] headerLogo;
	private Integer iconButtonColor;
	private Integer iconButtonDisabledColor;
	private Integer iconButtonPressedColor;
	private Integer primaryButtonBorderColor;
	private Integer primaryButtonColor;
	private Integer primaryButtonDisabledBorderColor;
	private Integer primaryButtonDisabledColor;
	private Integer primaryButtonDisabledTextColor;
	private Integer primaryButtonPressedBorderColor;
	private Integer primaryButtonPressedColor;
	private Integer primaryButtonPressedTextColor;
	private Integer primaryButtonTextColor;
	private Integer progressBarColor;
	private Integer secondaryButtonBorderColor;
	private Integer secondaryButtonColor;
	private Integer secondaryButtonDisabledBorderColor;
	private Integer secondaryButtonDisabledColor;
	private Integer secondaryButtonDisabledTextColor;
	private Integer secondaryButtonPressedBorderColor;
	private Integer secondaryButtonPressedColor;
	private Integer secondaryButtonPressedTextColor;
	private Integer secondaryButtonTextColor;
	private Integer statusBarColor;
	/**
	 * Tri-state: null defers to the R.bool resource, while TRUE or FALSE overrides it.
	 */
	private Boolean statusBarDarkTextEnabled;
	private Integer tabIndicatorColor;
	private Integer tabSelectedTextColor;
	private Integer tabTextColor;
	private Integer textColor;
	private Integer warningColor;

	/**
	 * Builds a fresh drawable on each call, so callers never share one mutable instance between
	 * views. The eight radii are x/y pairs for the four corners, so every corner gets the same
	 * rounding.
	 */
	@NonNull
	private Drawable getButtonBackground(@NonNull Context context, @NonNull ColorStateList fillState, @NonNull ColorStateList borderState) {
		float cornerRadius = context.getResources().getDimension(R.dimen.readid_button_corner_radius);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius });
		background.setColor(fillState);
		// setStroke takes whole pixels, so the dimension in pixels is rounded: for example 1.5
		// becomes 2 and 1.4 becomes 1.
		background.setStroke(Math.round(context.getResources().getDimension(R.dimen.readid_button_stroke_width)), borderState);
		return background;
	}

	/**
	 * Resolves each of the three colors on its own. A caller can override only the pressed color
	 * and still get the default and disabled colors from resources. The resolved ints then go to
	 * the int-only overload, which fixes the state order.
	 */
	@NonNull
	private ColorStateList getColorStateList(@NonNull Context context, @ColorInt @Nullable Integer defaultColor, @ColorRes int defaultColorRes, @ColorInt @Nullable Integer pressedColor, @ColorRes int pressedColorRes, @ColorInt @Nullable Integer disabledColor, @ColorRes int disabledColorRes) {
		defaultColor = defaultColor == null ? ContextCompat.getColor(context, defaultColorRes) : defaultColor;
		pressedColor = pressedColor == null ? ContextCompat.getColor(context, pressedColorRes) : pressedColor;
		disabledColor = disabledColor == null ? ContextCompat.getColor(context, disabledColorRes) : disabledColor;
		return getColorStateList(defaultColor, pressedColor, disabledColor);
	}

	/**
	 * Border colors for primary buttons; combined with getPrimaryButtonState in
	 * getPrimaryButtonBackground.
	 */
	@NonNull
	private ColorStateList getPrimaryButtonBorderState(@NonNull Context context) {
		return getColorStateList(context, primaryButtonBorderColor, R.color.readid_button_primary_border_color, primaryButtonPressedBorderColor, R.color.readid_button_primary_pressed_border_color, primaryButtonDisabledBorderColor, R.color.readid_button_primary_disabled_border_color);
	}

	/**
	 * Fill colors for primary buttons in the default, pressed and disabled states.
	 */
	@NonNull
	private ColorStateList getPrimaryButtonState(@NonNull Context context) {
		return getColorStateList(context, primaryButtonColor, R.color.readid_button_primary_color, primaryButtonPressedColor, R.color.readid_button_primary_pressed_color, primaryButtonDisabledColor, R.color.readid_button_primary_disabled_color);
	}

	/**
	 * Border colors for secondary buttons; paired with getSecondaryButtonState in
	 * getSecondaryButtonBackground.
	 */
	@NonNull
	private ColorStateList getSecondaryButtonBorderState(@NonNull Context context) {
		return getColorStateList(context, secondaryButtonBorderColor, R.color.readid_button_secondary_border_color, secondaryButtonPressedBorderColor, R.color.readid_button_secondary_pressed_border_color, secondaryButtonDisabledBorderColor, R.color.readid_button_secondary_disabled_border_color);
	}

	@NonNull
	private ColorStateList getSecondaryButtonState(@NonNull Context context) {
		return getColorStateList(context, secondaryButtonColor, R.color.readid_button_secondary_color, secondaryButtonPressedColor, R.color.readid_button_secondary_pressed_color, secondaryButtonDisabledColor, R.color.readid_button_secondary_disabled_color);
	}

	/**
	 * Single-color getters all follow this shape. The override wins if set, and otherwise the
	 * resource is read with the given Context each time, so a resource that varies by
	 * configuration can give a different answer per call.
	 */
	@ColorInt
	public int getBackgroundColor(@NonNull Context context) {
		return backgroundColor != null ? backgroundColor : ContextCompat.getColor(context, R.color.readid_background_color);
	}

	/**
	 * The disabled color is passed in the default slot and the progress color in the selected
	 * slot. Selected carousel items therefore show carouselProgressColor, and all others show
	 * carouselProgressDisabledColor.
	 */
	@NonNull
	public ColorStateList getCarouselProgressColorState(@NonNull Context context) {
		return getColorStateList(context, carouselProgressDisabledColor, R.color.readid_carousel_progress_disabled_color, carouselProgressColor, R.color.readid_carousel_progress_color);
	}

	@ColorInt
	public int getErrorColor(@NonNull Context context) {
		return errorColor != null ? errorColor : ContextCompat.getColor(context, R.color.readid_error_color);
	}

	@ColorInt
	public int getH2TextColor(@NonNull Context context) {
		return h2TextColor != null ? h2TextColor : ContextCompat.getColor(context, R.color.readid_h2_text_color);
	}

	@ColorInt
	public int getHeaderColor(@NonNull Context context) {
		return headerColor != null ? headerColor : ContextCompat.getColor(context, R.color.readid_header_color);
	}

	/**
	 * Decodes the stored bytes into a new Bitmap on every call. If there are no bytes, or
	 * BitmapFactory cannot decode them and returns null, the bundled header drawable is decoded
	 * instead.
	 */
	@NonNull
	public Bitmap getHeaderLogo(@NonNull Context context) {
		Bitmap headerLogo = this.headerLogo != null ? BitmapFactory.decodeByteArray(this.headerLogo, 0, this.headerLogo.length) : null;
		return headerLogo != null ? headerLogo : BitmapFactory.decodeResource(context.getResources(), R.drawable.readid_header_logo);
	}

	/**
	 * Returns only the state list for icon tinting. Unlike the primary and secondary buttons, no
	 * background drawable is built for icon buttons.
	 */
	@NonNull
	public ColorStateList getIconButtonState(@NonNull Context context) {
		return getColorStateList(context, iconButtonColor, R.color.readid_button_icon_color, iconButtonPressedColor, R.color.readid_button_icon_pressed_color, iconButtonDisabledColor, R.color.readid_button_icon_disabled_color);
	}

	/**
	 * Fill and border are resolved separately, so any mix of overridden and default colors ends up
	 * in one drawable.
	 */
	@NonNull
	public Drawable getPrimaryButtonBackground(@NonNull Context context) {
		return getButtonBackground(context, getPrimaryButtonState(context), getPrimaryButtonBorderState(context));
	}

	/**
	 * Text color list for primary buttons, with the same pressed, disabled and default order as
	 * their background.
	 */
	@NonNull
	public ColorStateList getPrimaryButtonTextState(@NonNull Context context) {
		return getColorStateList(context, primaryButtonTextColor, R.color.readid_button_primary_text_color, primaryButtonPressedTextColor, R.color.readid_button_primary_pressed_text_color, primaryButtonDisabledTextColor, R.color.readid_button_primary_disabled_text_color);
	}

	@ColorInt
	public int getProgressBarColor(@NonNull Context context) {
		return progressBarColor != null ? progressBarColor : ContextCompat.getColor(context, R.color.readid_progress_bar_color);
	}

	@NonNull
	public Drawable getSecondaryButtonBackground(@NonNull Context context) {
		// Same construction as the primary background, fed with the secondary fill and border
		// lists.
		return getButtonBackground(context, getSecondaryButtonState(context), getSecondaryButtonBorderState(context));
	}

	@NonNull
	public ColorStateList getSecondaryButtonTextState(@NonNull Context context) {
		return getColorStateList(context, secondaryButtonTextColor, R.color.readid_button_secondary_text_color, secondaryButtonPressedTextColor, R.color.readid_button_secondary_pressed_text_color, secondaryButtonDisabledTextColor, R.color.readid_button_secondary_disabled_text_color);
	}

	@ColorInt
	public int getStatusBarColor(@NonNull Context context) {
		return statusBarColor != null ? statusBarColor : ContextCompat.getColor(context, R.color.readid_status_bar_color);
	}

	@ColorInt
	public int getTabIndicatorColor(@NonNull Context context) {
		return tabIndicatorColor != null ? tabIndicatorColor : ContextCompat.getColor(context, R.color.readid_tab_indicator_color);
	}

	/**
	 * Unselected tabs use tabTextColor and the selected tab uses tabSelectedTextColor, through the
	 * two-state overload keyed on state_selected.
	 */
	@NonNull
	public ColorStateList getTabTextState(@NonNull Context context) {
		return getColorStateList(context, tabTextColor, R.color.readid_tab_text_color, tabSelectedTextColor, R.color.readid_tab_selected_text_color);
	}

	@ColorInt
	public int getTextColor(@NonNull Context context) {
		return textColor != null ? textColor : ContextCompat.getColor(context, R.color.readid_text_color);
	}

	@ColorInt
	public int getWarningColor(@NonNull Context context) {
		return warningColor != null ? warningColor : ContextCompat.getColor(context, R.color.readid_warning_color);
	}

	/**
	 * Auto-unboxes the override when it is set; otherwise the R.bool resource decides.
	 */
	public boolean isStatusBarDarkTextEnabled(@NonNull Context context) {
		return statusBarDarkTextEnabled != null ? statusBarDarkTextEnabled : context.getResources().getBoolean(R.bool.readid_status_bar_dark_text);
	}

	/**
	 * Setters store the value as given, with no range check, and return this for chaining. Passing
	 * null clears the override, so the getter falls back to the resource again.
	 */
	@NonNull
	public ResourcesConfiguration setBackgroundColor(@ColorInt @Nullable Integer backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setCarouselProgressColor(@ColorInt @Nullable Integer carouselProgressColor) {
		this.carouselProgressColor = carouselProgressColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setCarouselProgressDisabledColor(@ColorInt @Nullable Integer carouselProgressDisabledColor) {
		this.carouselProgressDisabledColor = carouselProgressDisabledColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setErrorColor(@ColorInt @Nullable Integer errorColor) {
		this.errorColor = errorColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setH2TextColor(@ColorInt @Nullable Integer h2TextColor) {
		this.h2TextColor = h2TextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setHeaderColor(@ColorInt @Nullable Integer headerColor) {
		this.headerColor = headerColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setHeaderLogo(@Nullable Bitmap headerLogo) {
		// Null clears the logo, and getHeaderLogo then returns the bundled drawable.
		if (headerLogo == null) {
			this.headerLogo = null;
		} else {
			// The bitmap is encoded now so the size limit applies to the stored bytes. For
			// example, a 400×400 ARGB bitmap takes 640,000 bytes in memory but can still pass if
			// its PNG encoding is at or under HEADER_LOGO_MAX_SIZE.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument does not change the output, and
			// transparency is kept.
			headerLogo.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] headerLogoBytes = stream.toByteArray();
			// An oversized logo is ignored and the previous one is kept
			if (headerLogoBytes.length <= HEADER_LOGO_MAX_SIZE) {
				this.headerLogo = headerLogoBytes;
			}
		}
		// Returned whether the logo was stored, cleared or rejected, so the return value does not
		// tell the caller whether the limit was hit.
		return this;
	}

	@NonNull
	public ResourcesConfiguration setIconButtonColor(@ColorInt @Nullable Integer iconButtonColor) {
		this.iconButtonColor = iconButtonColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setIconButtonDisabledColor(@ColorInt @Nullable Integer iconButtonDisabledColor) {
		this.iconButtonDisabledColor = iconButtonDisabledColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setIconButtonPressedColor(@ColorInt @Nullable Integer iconButtonPressedColor) {
		this.iconButtonPressedColor = iconButtonPressedColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonBorderColor(@ColorInt @Nullable Integer primaryButtonBorderColor) {
		this.primaryButtonBorderColor = primaryButtonBorderColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonColor(@ColorInt @Nullable Integer primaryButtonColor) {
		this.primaryButtonColor = primaryButtonColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonDisabledBorderColor(@ColorInt @Nullable Integer primaryButtonDisabledBorderColor) {
		this.primaryButtonDisabledBorderColor = primaryButtonDisabledBorderColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonDisabledColor(@ColorInt @Nullable Integer primaryButtonDisabledColor) {
		this.primaryButtonDisabledColor = primaryButtonDisabledColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonDisabledTextColor(@ColorInt @Nullable Integer primaryButtonDisabledTextColor) {
		this.primaryButtonDisabledTextColor = primaryButtonDisabledTextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonPressedBorderColor(@ColorInt @Nullable Integer primaryButtonPressedBorderColor) {
		this.primaryButtonPressedBorderColor = primaryButtonPressedBorderColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonPressedColor(@ColorInt @Nullable Integer primaryButtonPressedColor) {
		this.primaryButtonPressedColor = primaryButtonPressedColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonPressedTextColor(@ColorInt @Nullable Integer primaryButtonPressedTextColor) {
		this.primaryButtonPressedTextColor = primaryButtonPressedTextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setPrimaryButtonTextColor(@ColorInt @Nullable Integer primaryButtonTextColor) {
		this.primaryButtonTextColor = primaryButtonTextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setProgressBarColor(@ColorInt @Nullable Integer progressBarColor) {
		this.progressBarColor = progressBarColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonBorderColor(@ColorInt @Nullable Integer secondaryButtonBorderColor) {
		this.secondaryButtonBorderColor = secondaryButtonBorderColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonColor(@ColorInt @Nullable Integer secondaryButtonColor) {
		this.secondaryButtonColor = secondaryButtonColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonDisabledBorderColor(@ColorInt @Nullable Integer secondaryButtonDisabledBorderColor) {
		this.secondaryButtonDisabledBorderColor = secondaryButtonDisabledBorderColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonDisabledColor(@ColorInt @Nullable Integer secondaryButtonDisabledColor) {
		this.secondaryButtonDisabledColor = secondaryButtonDisabledColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonDisabledTextColor(@ColorInt @Nullable Integer secondaryButtonDisabledTextColor) {
		this.secondaryButtonDisabledTextColor = secondaryButtonDisabledTextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonPressedBorderColor(@ColorInt @Nullable Integer secondaryButtonPressedBorderColor) {
		this.secondaryButtonPressedBorderColor = secondaryButtonPressedBorderColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonPressedColor(@ColorInt @Nullable Integer secondaryButtonPressedColor) {
		this.secondaryButtonPressedColor = secondaryButtonPressedColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonPressedTextColor(@ColorInt @Nullable Integer secondaryButtonPressedTextColor) {
		this.secondaryButtonPressedTextColor = secondaryButtonPressedTextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setSecondaryButtonTextColor(@ColorInt @Nullable Integer secondaryButtonTextColor) {
		this.secondaryButtonTextColor = secondaryButtonTextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setStatusBarColor(@ColorInt @Nullable Integer statusBarColor) {
		this.statusBarColor = statusBarColor;
		return this;
	}

	/**
	 * Accepts null to go back to the resource boolean read in isStatusBarDarkTextEnabled.
	 */
	@NonNull
	public ResourcesConfiguration setStatusBarDarkTextEnabled(@Nullable Boolean statusBarDarkTextEnabled) {
		this.statusBarDarkTextEnabled = statusBarDarkTextEnabled;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setTabIndicatorColor(@ColorInt @Nullable Integer tabIndicatorColor) {
		this.tabIndicatorColor = tabIndicatorColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setTabSelectedTextColor(@ColorInt @Nullable Integer tabSelectedTextColor) {
		this.tabSelectedTextColor = tabSelectedTextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setTabTextColor(@ColorInt @Nullable Integer tabTextColor) {
		this.tabTextColor = tabTextColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setTextColor(@ColorInt @Nullable Integer textColor) {
		this.textColor = textColor;
		return this;
	}

	@NonNull
	public ResourcesConfiguration setWarningColor(@ColorInt @Nullable Integer warningColor) {
		this.warningColor = warningColor;
		return this;
	}

	/**
	 * ColorStateList takes the first state spec that matches the view's current states, so order
	 * matters. For a view that is enabled but not pressed, the pressed spec fails, the "not
	 * enabled" spec fails, and the empty catch-all gives defaultColor. A view that is both pressed
	 * and disabled matches the pressed spec first and shows pressedColor. The empty spec must stay
	 * last or it would hide the others.
	 */
	@NonNull
	private ColorStateList getColorStateList(@ColorInt int defaultColor, @ColorInt int pressedColor, @ColorInt int disabledColor) {
//		@formatter:off
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { -android.R.attr.state_enabled },
				new int[] {}
		};

		// Colors line up with states by index, so reordering one array without the other would
		// swap which color shows for which state.
		int[] colors = new int[] {
				pressedColor,
				disabledColor,
				defaultColor
		};
//		@formatter:on

		return new ColorStateList(states, colors);
	}

	/**
	 * Two-color version of the resolver above. Each null override is replaced by its resource, and
	 * the result is keyed on the selected state instead of pressed or disabled.
	 */
	@NonNull
	private ColorStateList getColorStateList(@NonNull Context context, @ColorInt @Nullable Integer defaultColor, @ColorRes int defaultColorRes, @ColorInt @Nullable Integer selectedColor, @ColorRes int selectedColorRes) {
		defaultColor = defaultColor == null ? ContextCompat.getColor(context, defaultColorRes) : defaultColor;
		selectedColor = selectedColor == null ? ContextCompat.getColor(context, selectedColorRes) : selectedColor;
		return getColorStateList(defaultColor, selectedColor);
	}

	/**
	 * state_selected comes first and the empty spec matches everything else, so a view that is not
	 * selected always gets defaultColor.
	 */
	@NonNull
	private ColorStateList getColorStateList(@ColorInt int defaultColor, @ColorInt int selectedColor) {
//		@formatter:off
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_selected },
				new int[] {}
		};

		// Index zero pairs with state_selected and index one with the catch-all.
		int[] colors = new int[] {
				selectedColor,
				defaultColor
		};
//		@formatter:on

		return new ColorStateList(states, colors);
	}
}
