/*
 * Holds a ScrollView root, a title text and a numeric code input; the constructor stores them as
 * passed and getRoot returns the scroll view.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class NumericInputBinding2 implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final DDYNumericInputLayout codeInput;
    @NonNull
    public final DDYTextView titleText;

    /**
     * Parameter order, title before input, differs from field order; their types differ, so
     * swapped arguments fail to compile.
     */
    public NumericInputBinding2(@NonNull ScrollView rootView, @NonNull DDYTextView titleText, @NonNull DDYNumericInputLayout codeInput) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.codeInput = codeInput;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
