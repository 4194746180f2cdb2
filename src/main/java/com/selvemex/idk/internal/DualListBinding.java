/*
 * Holds references to the views of one layout rooted in a NestedScrollView: two RecyclerViews,
 * each with a ConstraintLayout, three text views and a second NestedScrollView. The constructor
 * stores what it receives without lookups or checks, so callers must supply every view non-null,
 * and getRoot returns the outer scroll view.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class DualListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout firstLayout;

    @NonNull
    public final RecyclerView firstList;

    @NonNull
    public final DDYTextView firstText;

    /**
     * A separate scroll view from rootView; getRoot never returns this one.
     */
    @NonNull
    public final NestedScrollView innerScroll;

    @NonNull
    public final DDYTextView thirdText;

    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final DDYTextView secondText;

    @NonNull
    public final ConstraintLayout secondLayout;

    @NonNull
    public final RecyclerView secondList;

    /**
     * Three DDYTextViews, two RecyclerViews and two ConstraintLayouts share types here, so swapped
     * arguments compile yet bind the wrong views.
     */
    public DualListBinding(@NonNull NestedScrollView rootView, @NonNull ConstraintLayout firstLayout, @NonNull RecyclerView firstList, @NonNull DDYTextView firstText, @NonNull DDYTextView secondText, @NonNull ConstraintLayout secondLayout, @NonNull RecyclerView secondList, @NonNull DDYTextView thirdText, @NonNull NestedScrollView innerScroll) {
        this.rootView = rootView;
        this.firstLayout = firstLayout;
        this.firstList = firstList;
        this.firstText = firstText;
        this.secondText = secondText;
        this.secondLayout = secondLayout;
        this.secondList = secondList;
        this.thirdText = thirdText;
        this.innerScroll = innerScroll;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
