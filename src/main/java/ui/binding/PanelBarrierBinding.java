package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding with a constraint container, a title, three frame panels and two barriers.
 */
public final class PanelBarrierBinding implements ViewBinding {
    /**
     * All fields are final, so a binding always refers to the views it was built with.
     */
    @NonNull
    public final View root;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView title;
    @NonNull
    public final FrameLayout leftPanel;
    @NonNull
    public final FrameLayout rightPanel;
    @NonNull
    public final FrameLayout centerPanel;
    @NonNull
    public final Barrier startBarrier;
    @NonNull
    public final Barrier endBarrier;

    public PanelBarrierBinding(@NonNull View root_,
                               @NonNull ConstraintLayout container_,
                               @NonNull TextView title_,
                               @NonNull FrameLayout leftPanel_,
                               @NonNull FrameLayout rightPanel_,
                               @NonNull FrameLayout centerPanel_,
                               @NonNull Barrier startBarrier_,
                               @NonNull Barrier endBarrier_) {
        root = root_;
        container = container_;
        title = title_;
        leftPanel = leftPanel_;
        rightPanel = rightPanel_;
        centerPanel = centerPanel_;
        startBarrier = startBarrier_;
        endBarrier = endBarrier_;
    }

    /**
     * Returns root, a separate argument from container, so callers must attach this view.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

}
