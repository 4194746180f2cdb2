/*
 * Applies a stored state by reading the view from the sheet's n reference and calling c with that
 * view, the state and false. It does nothing once the referent is cleared.
 */
package sidesheet.internal;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetStateRunnable implements Runnable {
    public final SideSheetBehavior sheet;
    public final int state;

    public SideSheetStateRunnable(SideSheetBehavior sideSheetBehavior, int i) {
        this.sheet = sideSheetBehavior;
        this.state = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SideSheetBehavior sideSheetBehavior = this.sheet;
        View view = (View) sideSheetBehavior.n.get();
        if (view != null) {
            sideSheetBehavior.c(view, this.state, false);
        }
    }
}
