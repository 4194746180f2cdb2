/*
 * Wraps a RecyclerView root in a binding that exposes two RecyclerView fields, with getRoot
 * returning the first.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding with two recycler views, the first being the root.
 */
public final class DualRecyclerBinding implements ViewBinding {
    @NonNull
    public final RecyclerView firstList;
    @NonNull
    public final RecyclerView secondList;

    public DualRecyclerBinding(@NonNull RecyclerView firstList_,
                               @NonNull RecyclerView secondList_) {
        firstList = firstList_;
        secondList = secondList_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return firstList;
    }

    @NonNull
    public static DualRecyclerBinding bind(@NonNull View rootView) {
        // No child lookup is done, so this method never raises the missing-view error; a root that
        // is not a RecyclerView fails the cast with ClassCastException.
        return new DualRecyclerBinding((RecyclerView) rootView, (RecyclerView) rootView);
    }
}
