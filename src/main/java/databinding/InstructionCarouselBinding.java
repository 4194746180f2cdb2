// View binding of res/layout/readid_view_instruction_carousel.xml, written by hand as the build
// generates none (androidx.viewbinding is not served). The layout is a <merge> into the
// InstructionCarousel view itself, which looks its children up and builds this binding.
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class InstructionCarouselBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton ibBack;

    @NonNull
    public final ImageButton ibNext;

    @NonNull
    public final LinearLayout llCarouselProgress;

    @NonNull
    public final ViewPager2 vpCarousel;

    public InstructionCarouselBinding(@NonNull View rootView, @NonNull ImageButton ibBack, @NonNull ImageButton ibNext,
            @NonNull LinearLayout llCarouselProgress, @NonNull ViewPager2 vpCarousel) {
        this.rootView = rootView;
        this.ibBack = ibBack;
        this.ibNext = ibNext;
        this.llCarouselProgress = llCarouselProgress;
        this.vpCarousel = vpCarousel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
