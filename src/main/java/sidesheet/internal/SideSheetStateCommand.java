/*
 * Accessibility command that moves a side sheet to a fixed state. perform rejects states 1 and 2,
 * which the error message names DRAGGING and SETTLING. When the sheet's n reference is null or
 * cleared, it calls b with the state at once. Otherwise it wraps the state in a
 * SideSheetStateRunnable, posting it when the view is attached and its parent has a layout
 * pending, and running it immediately in other cases.
 */
package sidesheet.internal;

import android.view.View;
import android.view.ViewParent;

import androidx.camera.camera2.internal.e0_2;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class SideSheetStateCommand implements AccessibilityViewCommand {
    public final SideSheetBehavior sheet;
    public final int state;

    public SideSheetStateCommand(SideSheetBehavior sideSheetBehavior, int i) {
        this.sheet = sideSheetBehavior;
        this.state = i;
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        SideSheetBehavior sideSheetBehavior = this.sheet;
        int i = this.state;
        if (i == 1 || i == 2) {
            throw new IllegalArgumentException(e0_2.a(new StringBuilder("STATE_"), i == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        // SideSheetStateRunnable dereferences n without a null check, so this guard must come
        // before one is built.
        Reference<?> reference = sideSheetBehavior.n;
        if (reference == null || reference.get() == null) {
            sideSheetBehavior.b(i);
            return true;
        }
        SideSheetStateRunnable sideSheetStateRunnable = new SideSheetStateRunnable(sideSheetBehavior, i);
        View view2 = (View) sideSheetBehavior.n.get();
        ViewParent parent = view2.getParent();
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(view2)) {
            view2.post(sideSheetStateRunnable);
            return true;
        }
        sideSheetStateRunnable.run();
        return true;
    }
}
