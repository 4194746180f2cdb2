/*
 * Holds references to the views of one layout rooted in a NestedScrollView: two RecyclerViews,
 * five list groups, three value items, one list item and a header text. The constructor stores
 * each argument as given without lookup or checks, so callers must supply them all non-null, and
 * getRoot returns the scroll view.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.list.DDYListItem;
import com.selvemex.uicomponents.sdk.list.DDYListValueItem;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class ScrollListBinding2 implements ViewBinding {

    @NonNull
    public final DDYListValueItem firstValueItem;

    @NonNull
    public final DDYTextView headerText;

    @NonNull
    public final DDYListItem listItem;

    @NonNull
    public final DDYListValueItem secondValueItem;

    @NonNull
    public final DDYListValueItem thirdValueItem;

    @NonNull
    public final NestedScrollView rootView;

    /**
     * Group numbering in field names follows constructor order, not the declaration order here.
     */
    @NonNull
    public final DDYListGroup fourthGroup;

    @NonNull
    public final RecyclerView firstList;
    @NonNull
    public final DDYListGroup firstGroup;
    @NonNull
    public final DDYListGroup fifthGroup;

    @NonNull
    public final DDYListGroup secondGroup;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final DDYListGroup thirdGroup;

    /**
     * With five DDYListGroups, three DDYListValueItems and two RecyclerViews among thirteen
     * parameters, swapped arguments of one type compile yet bind the wrong views; follow the
     * parameter names, whose order differs from the field declarations.
     */
    public ScrollListBinding2(@NonNull NestedScrollView rootView, @NonNull RecyclerView firstList, @NonNull DDYListGroup firstGroup, @NonNull DDYListValueItem firstValueItem, @NonNull DDYListGroup secondGroup, @NonNull DDYTextView headerText, @NonNull DDYListGroup thirdGroup, @NonNull RecyclerView secondList, @NonNull DDYListGroup fourthGroup, @NonNull DDYListValueItem secondValueItem, @NonNull DDYListItem listItem, @NonNull DDYListGroup fifthGroup, @NonNull DDYListValueItem thirdValueItem) {
        this.rootView = rootView;
        this.firstList = firstList;
        this.firstGroup = firstGroup;
        this.firstValueItem = firstValueItem;
        this.secondGroup = secondGroup;
        this.headerText = headerText;
        this.thirdGroup = thirdGroup;
        this.secondList = secondList;
        this.fourthGroup = fourthGroup;
        this.secondValueItem = secondValueItem;
        this.listItem = listItem;
        this.fifthGroup = fifthGroup;
        this.thirdValueItem = thirdValueItem;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
