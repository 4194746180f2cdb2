/*
 * Builds result screens out of rows inflated into one TableLayout. Subclasses create titled
 * sections with getH2Section or addH2Section, fill them with text, image and divider rows through
 * the addText and addImage overloads, and attach the filled sections with addSectionIfHasContent.
 * The content container is looked up and cleared in initViews and dropped in onDestroyView. Most
 * builders add nothing, returning null where they return a view, when the context, the target
 * container or the needed configuration is missing. The shared configuration decides, row by row,
 * whether values are starred out and whether MRZ field images appear, and setWarning recolours an
 * already built row or title in the error colour.
 */
package com.pelmelin.core.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.selvemex.R;

@Keep
abstract public class BaseResultFragment extends BaseFragment {
    /**
     * Root container for all sections. It is null before initViews and after onDestroyView, which
     * is why each method that uses it checks for null first.
     */
    @Nullable
    public TableLayout tlContent;

    @Override
    public void initViews(@NonNull View view, int imageWidthDp) {
        super.initViews(view, imageWidthDp);

        tlContent = view.findViewById(R.id.tlContent);
        // Clearing drops any rows left in the inflated layout, so a rebuilt view starts empty and
        // sections are not shown twice.
        tlContent.removeAllViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view reference. After this, addH2Section and the section-adding methods
        // return without doing anything.
        tlContent = null;
    }

    /**
     * Inflates a divider with the container's layout params and appends it, so it sits directly
     * above whichever row is added next.
     */
    private void addDivider(@Nullable TableLayout tlContainer) {
        final Context context = getContext();
        if (context == null || tlContainer == null) {
            return;
        }

        // Create divider view
        final LayoutInflater inflater = LayoutInflater.from(context);
        View dividerView = inflater.inflate(R.layout.readid_view_result_divider, tlContainer, false);

        tlContainer.addView(dividerView);
    }

    @Nullable
    public TableLayout addH2Section(@StringRes int titleId) {
        if (tlContent == null) {
            return null;
        }

        TableLayout tlSection = getH2Section(titleId);
        if (tlSection != null) {
            tlContent.addView(tlSection);
        }

        return tlSection;
    }

    public void addNoDocumentInformationSectionIfEmpty(@StringRes int sectionTitleId, @StringRes int labelId) {
        // Only acts when nothing at all has been added to the content yet.
        if (tlContent == null || tlContent.getChildCount() != 0) {
            return;
        }

        // The placeholder section gets one plain text row with a top margin and no OCR font, so it
        // has more than its title and passes the content check below.
        TableLayout tlSection = getH2Section(sectionTitleId);
        addText(tlSection, getString(labelId), true, false);
        addSectionIfHasContent(tlSection);
    }

    /**
     * Meant as the last step after filling a section from getH2Section, so sections holding only
     * their title are dropped.
     */
    public void addSectionIfHasContent(@Nullable TableLayout tlSection) {
        if (tlContent == null || tlSection == null) {
            return;
        }

        // The section always contains its title, so it needs more than one child to have content
        if (tlSection.getChildCount() > 1) {
            tlContent.addView(tlSection);
        }
    }

    @Nullable
    public ImageView addImage(
            @Nullable TableLayout tlSection,
            @Nullable final Bitmap bitmap,
            @Nullable String imageTransitionName,
            @NonNull final String imageName,
            @NonNull final Class<? extends Fragment> fragmentClass) {
        // Zero extra sizes keep the size set in the image layout, because the other overload only
        // changes the layout params when a size is nonzero.
        return addImage(tlSection, bitmap, 0, 0, imageTransitionName, imageName, fragmentClass);
    }

    /**
     * Each size is converted from dp to pixels and rounded. A nonzero result replaces that dimension
     * of the layout params, and a result of 0 sets it to WRAP_CONTENT. For example, at density 2,
     * 0.2 dp rounds to 0 and wraps, while 60.3 dp becomes 121 px.
     */
    @Nullable
    public ImageView addImage(
            @Nullable TableLayout tlSection,
            @Nullable final Bitmap bitmap,
            float additionalWidthDp,
            float additionalHeightDp,
            @Nullable String imageTransitionName,
            @NonNull final String imageName,
            @NonNull final Class<? extends Fragment> fragmentClass) {
        final Context context = getContext();
        if (context == null || tlSection == null || bitmap == null) {
            return null;
        }

        // Create image view
        final LayoutInflater inflater = LayoutInflater.from(context);
        final ImageView ivImage = (ImageView) inflater.inflate(R.layout.readid_view_result_image, tlSection, false);
        ivImage.setImageBitmap(bitmap);

        float density = context.getResources().getDisplayMetrics().density;
        int additionalWidth = Math.round(additionalWidthDp * density);
        int additionalHeight = Math.round(additionalHeightDp * density);
        // If both sizes round to 0, the inflated layout params stay untouched. Only when one size
        // is nonzero does the other fall back to WRAP_CONTENT.
        if (additionalWidth != 0 || additionalHeight != 0) {
            ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
            layoutParams.width = (additionalWidth == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : additionalWidth;
            layoutParams.height = (additionalHeight == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : additionalHeight;
            ivImage.setLayoutParams(layoutParams);
        }

        // Only images given a transition name can be tapped. The tap opens ImageFragment with the
        // same bitmap and uses this view as the shared element of the transition.
        if (imageTransitionName != null) {
            ivImage.setTransitionName(imageTransitionName);

            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageFragment.show(getActivity(), bitmap, ivImage, imageName, fragmentClass);
                }
            });
        }

        tlSection.addView(ivImage);

        return ivImage;
    }

    @Nullable
    public ViewGroup addText(@Nullable TableLayout tlSection, @StringRes int labelId, @Nullable String value) {
        // Defaults to no masking, with a divider above the row.
        return addText(tlSection, labelId, value, false, true);
    }

    @Nullable
    public ViewGroup addText(@Nullable TableLayout tlSection, @StringRes int labelId, @Nullable String value, boolean applyMask) {
        // The single flag controls both masking and the divider, so masked rows get a divider and
        // unmasked rows do not.
        return addText(tlSection, labelId, value, applyMask, applyMask);
    }

    @Nullable
    public ViewGroup addText(@Nullable TableLayout tlSection, @StringRes int labelId, @Nullable String value, boolean applyMask, boolean addDivider) {
        // getString needs an attached context, so the check must come before the label is
        // resolved.
        if (getContext() == null) {
            return null;
        }

        return addText(tlSection, getString(labelId), null, value, null, applyMask, false, null, addDivider);
    }

    @Nullable
    public ViewGroup addText(@Nullable TableLayout tlSection, @StringRes int labelId, @Nullable String value, @Nullable String value2) {
        if (getContext() == null) {
            return null;
        }

        // A two-value row, unmasked, with a divider.
        return addText(tlSection, getString(labelId), null, value, value2, false, false, null, true);
    }

    @Nullable
    public ViewGroup addText(@Nullable TableLayout tlSection, @NonNull String label, @Nullable String value, boolean addDivider) {
        return addText(tlSection, label, null, value, null, false, false, null, addDivider);
    }

    @Nullable
    public ViewGroup addText(
            @Nullable TableLayout tlSection,
            @NonNull String label,
            @Nullable String secondaryLabel,
            @Nullable String value,
            @Nullable String value2,
            boolean applyMask,
            boolean setBold,
            @Nullable Bitmap mrzFieldImage,
            boolean addDivider) {
        Context context = getContext();
        // A null or empty value means no row at all, so callers can pass optional fields directly
        // and test the result for null.
        if (context == null || configuration == null || resourcesConfiguration == null || tlSection == null || TextUtils.isEmpty(value)) {
            return null;
        }

        if (value != null && applyMask && configuration.isMaskPersonalDataEnabled()) {
            // replaceAll takes a regex in which "." matches any character except line terminators.
            // For example, "X1234" becomes "*****", so only the length of the value stays visible.
            value = value.replaceAll(".", "*");
        }

        // Create text view
        final LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup vgLabelText = (ViewGroup) inflater.inflate(R.layout.readid_view_result_label_text, tlSection, false);

        // Set label
        TextView tvLabel = vgLabelText.findViewById(R.id.tvLabel);
        tvLabel.setText(label);
        tvLabel.setTextColor(resourcesConfiguration.getTextColor(context));

        // Get and set value
        TextView tvValue = vgLabelText.findViewById(R.id.tvValue);
        tvValue.setText(value);

        // Check if we need to set the ocr font
        if (setBold) {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.readid_ocr_b);
            tvValue.setTypeface(typeface);
        }

        // Set value color
        tvValue.setTextColor(resourcesConfiguration.getTextColor(context));

        // Get and set value 2
        TextView tvValue2 = vgLabelText.findViewById(R.id.tvValue2);
        if (!TextUtils.isEmpty(value2)) {
            tvValue2.setText(value2);
            tvValue2.setTextColor(resourcesConfiguration.getTextColor(context));
            tvValue2.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than hidden, so an absent second value takes no space in the row.
            tvValue2.setVisibility(View.GONE);
        }

        // Set secondary label
        TextView tvLabel2 = vgLabelText.findViewById(R.id.tvLabel2);
        // Set mrz field image
        ImageView ivImage = vgLabelText.findViewById(R.id.ivImage);
        // The field image and the secondary label show only when MRZ field images are enabled, an
        // image was given and this row is not masked, so a masked value is not revealed through
        // its image. Otherwise both are GONE.
        if (mrzConfiguration != null && mrzConfiguration.isShowMRZFieldImagesEnabled()
                && (!applyMask || !configuration.isMaskPersonalDataEnabled()) && mrzFieldImage != null) {
            tvLabel2.setText(secondaryLabel);
            tvLabel2.setTextColor(resourcesConfiguration.getH2TextColor(context));
            tvLabel2.setVisibility(View.VISIBLE);

            ivImage.setImageBitmap(mrzFieldImage);
            ivImage.setVisibility(View.VISIBLE);
        } else {
            tvLabel2.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
        }

        if (addDivider) {
            // The divider is added before the row, which places it above the row.
            addDivider(tlSection);
        }

        tlSection.addView(vgLabelText);

        return vgLabelText;
    }

    @Nullable
    public TextView addText(@Nullable TableLayout tlSection, @Nullable String text, boolean addTopMargin) {
        // Plain text defaults to the single-line OCR font style.
        return addText(tlSection, text, addTopMargin, true);
    }

    @Nullable
    public TextView addText(@Nullable TableLayout tlSection, @Nullable String text, boolean addTopMargin, boolean setOcrBold) {
        Context context = getContext();
        if (context == null || configuration == null || resourcesConfiguration == null || tlSection == null || TextUtils.isEmpty(text)) {
            return null;
        }

        // Check if we need to mask text
        if (text != null && configuration.isMaskPersonalDataEnabled()) {
            text = text.replaceAll(".", "*");
        }

        // Create text view
        final LayoutInflater inflater = LayoutInflater.from(context);
        TextView tvText = (TextView) inflater.inflate(R.layout.readid_view_result_text, tlSection, false);
        tvText.setText(text);

        // Check if we need to set the ocr font
        if (setOcrBold) {
            // One line plus the fitted size keeps a long OCR line on a single row instead of
            // wrapping it.
            tvText.setLines(1);

            Typeface typeface = ResourcesCompat.getFont(context, R.font.readid_ocr_b);
            tvText.setTypeface(typeface);

            // The available width is the screen width minus the margin on both sides. For example,
            // 1080 px with a 16 px margin gives 1048 px.
            setFittingTextSize(tvText, getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.readid_margin) * 2);
        }

        // Set text color
        tvText.setTextColor(resourcesConfiguration.getTextColor(context));

        // Check if we need to remove the top margin
        if (!addTopMargin) {
            ((ViewGroup.MarginLayoutParams) tvText.getLayoutParams()).topMargin = 0;
        }

        tlSection.addView(tvText);

        return tvText;
    }

    @Nullable
    public <T> String join(@Nullable Iterable<T> str) {
        if (str == null || !str.iterator().hasNext()) {
            return null;
        }

        return TextUtils.join(", ", str);
    }

    @Nullable
    public TableLayout getH2Section(@StringRes int titleId) {
        var context = getContext();

        if (context == null || resourcesConfiguration == null) {
            return null;
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against tlContent only supplies the layout params. The section is not attached
        // here, and tlContent may still be null.
        TableLayout tlSection = (TableLayout) inflater.inflate(R.layout.readid_view_result_h2, tlContent, false);
        TextView tvTitle = tlSection.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(resourcesConfiguration.getH2TextColor(context));
        tvTitle.setText(titleId);

        return tlSection;
    }

    /**
     * Returns isWarning unchanged when it is false. When it is true, the result is true even if
     * recolouring was skipped for a missing context, view or configuration, so callers can collect
     * warning state from it.
     */
    public boolean setWarning(@Nullable View view, boolean isWarning) {
        Context context = getContext();

        if (!isWarning || context == null || view == null || resourcesConfiguration == null) {
            return isWarning;
        }

        View labelView = null;
        View valueView = null;
        View value2View = null;

        // A bare TextView is treated as the label itself. Any other view is searched by the title,
        // value and second-value ids.
        if (view instanceof TextView) {
            labelView = view;
        } else {
            labelView = view.findViewById(R.id.tvTitle);
            valueView = view.findViewById(R.id.tvValue);
            value2View = view.findViewById(R.id.tvValue2);
        }

        // When a title is found, only the title is recoloured. The value fields take the error
        // colour only in views without a title, such as label-value rows.
        if (labelView instanceof TextView) {
            ((TextView) labelView).setTextColor(resourcesConfiguration.getErrorColor(context));
        } else {
            if (valueView instanceof TextView) {
                ((TextView) valueView).setTextColor(resourcesConfiguration.getErrorColor(context));
            }
            if (value2View instanceof TextView) {
                ((TextView) value2View).setTextColor(resourcesConfiguration.getErrorColor(context));
            }
        }

        return true;
    }
}
