/*
 * Binds a numeric keypad layout: its root LinearLayout, ten digit buttons and a backspace button,
 * each held in a final field. inflate creates the layout, optionally adds it to a parent, and
 * hands the new root to bind. bind finds each button by id under the root and throws, naming the
 * first missing one. The root is not looked up; it is cast and stored twice, as rootView and
 * numericKeyboard, so a root of another view type fails only after all buttons are found.
 */
package com.selvemex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of the layout ddy_numeric_keyboard.xml.
 */
public final class DdyNumericKeyboardBinding implements ViewBinding {
    /**
     * Same object as numericKeyboard; this is what getRoot returns.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Not found by id: bind fills this field with the root view itself.
     */
    @NonNull
    public final android.widget.LinearLayout numericKeyboard;

    /**
     * bind looks the buttons up in the order 1 to 9, then 0, then backspace, so that is the order
     * in which a missing button gets reported.
     */
    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard1Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard2Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard3Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard4Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard5Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard6Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard7Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard8Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard9Button;

    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard0Button;

    /**
     * Found last; if every digit button is present but this one is absent, the error names
     * numeric_keyboard_backspace_button.
     */
    @NonNull
    public final com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboardBackspaceButton;

    /**
     * Receives the root twice, as rootView and numericKeyboard; called only from bind once all
     * eleven buttons are found.
     */
    private DdyNumericKeyboardBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout numericKeyboard, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard1Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard2Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard3Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard4Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard5Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard6Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard7Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard8Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard9Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard0Button, @NonNull com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboardBackspaceButton) {
        this.rootView = rootView;
        this.numericKeyboard = numericKeyboard;
        this.numericKeyboard1Button = numericKeyboard1Button;
        this.numericKeyboard2Button = numericKeyboard2Button;
        this.numericKeyboard3Button = numericKeyboard3Button;
        this.numericKeyboard4Button = numericKeyboard4Button;
        this.numericKeyboard5Button = numericKeyboard5Button;
        this.numericKeyboard6Button = numericKeyboard6Button;
        this.numericKeyboard7Button = numericKeyboard7Button;
        this.numericKeyboard8Button = numericKeyboard8Button;
        this.numericKeyboard9Button = numericKeyboard9Button;
        this.numericKeyboard0Button = numericKeyboard0Button;
        this.numericKeyboardBackspaceButton = numericKeyboardBackspaceButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Creates the keypad without a parent, so the root gets no layout params from a container and
     * is not attached; the caller adds getRoot wherever it is needed.
     */
    @NonNull
    public static DdyNumericKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DdyNumericKeyboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false lets the inflater build the root's
        // layout params for that parent but leaves attaching to the step below; attachToParent
        // true therefore needs a non-null parent.
        View root = inflater.inflate(com.selvemex.R.layout.ddy_numeric_keyboard, parent, false);
        if (attachToParent) {
            // Because the root is added by hand, the view passed to bind is the new root in both
            // cases, never the parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks eleven button ids in sequence and returns only when all are found under rootView; the
     * first absent one ends the search and is the one reported.
     */
    @NonNull
    public static DdyNumericKeyboardBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so when a lookup returns null and breaks out, id
        // still holds that button's id for the message below; for example, if button 5 is missing,
        // id is numeric_keyboard_5_button and buttons 6 through backspace are never searched.
        missingId: {
            id = com.selvemex.R.id.numeric_keyboard_1_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard1Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard1Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_2_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard2Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard2Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_3_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard3Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard3Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_4_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard4Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard4Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_5_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard5Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard5Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_6_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard6Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard6Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_7_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard7Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard7Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_8_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard8Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard8Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_9_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard9Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard9Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_0_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboard0Button = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboard0Button == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_keyboard_backspace_button;
            com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYNumericKeyboardButton numericKeyboardBackspaceButton = ViewBindings.findChildViewById(rootView, id);
            if (numericKeyboardBackspaceButton == null) {
                break missingId;
            }
            // rootView is cast to LinearLayout for both the root and the container field; a root
            // of any other type throws ClassCastException here, even after all button lookups have
            // passed.
            return new DdyNumericKeyboardBinding((android.widget.LinearLayout) rootView, (android.widget.LinearLayout) rootView, numericKeyboard1Button, numericKeyboard2Button, numericKeyboard3Button, numericKeyboard4Button, numericKeyboard5Button, numericKeyboard6Button, numericKeyboard7Button, numericKeyboard8Button, numericKeyboard9Button, numericKeyboard0Button, numericKeyboardBackspaceButton);
        }
        // Reached only through a break; getResourceName turns the stored id into a
        // package:type/entry name, so the exception says which button the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
