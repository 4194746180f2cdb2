/*
 * Binds the views of the idk_fragment_enter_password layout under a ScrollView root: a list item,
 * a text input, a text link button and a primary button. bind checks four ids in a fixed order,
 * throws naming the first one missing, and casts the root to ScrollView last.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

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
    /**
     * firstItem is bound from enter_password_email_list_item and linkButton from
     * enter_password_forgot_button.
     */
    @NonNull
    public final DDYListItem firstItem;
    @NonNull
    public final DDYTextInputLayout inputLayout;
    @NonNull
    public final DDYTextLinkButtonS linkButton;
    /**
     * saveButton is bound from enter_password_login_button and inputLayout from
     * enter_password_text_input.
     */
    @NonNull
    public final DDYButtonPrimary saveButton;

    /**
     * Parameter order (item, link, button, input) differs from field order; each has its own type,
     * so a misplaced argument fails to compile.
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

    /**
     * Binds the views of idk_fragment_enter_password; a missing view throws, naming its id.
     */
    @NonNull
    public static TextInputFormBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the exception names the id that failed; the text
        // input is checked last.
        int id;
        id = R.id.enter_password_email_list_item;
        DDYListItem firstItem = ViewBindings.findChildViewById(rootView, id);
        if (firstItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.enter_password_forgot_button;
        DDYTextLinkButtonS linkButton = ViewBindings.findChildViewById(rootView, id);
        if (linkButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.enter_password_login_button;
        DDYButtonPrimary saveButton = ViewBindings.findChildViewById(rootView, id);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.enter_password_text_input;
        DDYTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
        if (inputLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException if rootView is not a ScrollView, once all four
        // lookups pass.
        return new TextInputFormBinding((ScrollView) rootView, firstItem, linkButton, saveButton, inputLayout);
    }
}
