package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout;

/**
 * View binding for a scroll view holding one input field and a primary button. getRoot returns
 * that scroll view, not an inner layout.
 */
public final class ScrollFormBinding implements ViewBinding {

    @NonNull
    public final DDYButtonPrimary button;

    @NonNull
    public final DDYTextInputLayout inputLayout;

    @NonNull
    public final ScrollView rootView;

    public ScrollFormBinding(@NonNull ScrollView rootView, @NonNull DDYButtonPrimary button, @NonNull DDYTextInputLayout inputLayout) {
        this.rootView = rootView;
        this.button = button;
        this.inputLayout = inputLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
