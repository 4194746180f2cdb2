package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

public final class TextInputFormBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final DDYListItem firstItem;
    @NonNull
    public final DDYTextInputLayout inputLayout;
    @NonNull
    public final DDYTextLinkButtonS linkButton;
    @NonNull
    public final DDYButtonPrimary saveButton;

    /**
     * Argument order differs from field order: inputLayout comes last, after linkButton and
     * saveButton. Every argument has its own type, so a wrong order fails to compile rather than
     * binding the wrong view.
     */
    public TextInputFormBinding(@NonNull ScrollView rootView, @NonNull DDYListItem firstItem, @NonNull DDYTextLinkButtonS linkButton, @NonNull DDYButtonPrimary saveButton, @NonNull DDYTextInputLayout inputLayout) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.linkButton = linkButton;
        this.saveButton = saveButton;
        this.inputLayout = inputLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
