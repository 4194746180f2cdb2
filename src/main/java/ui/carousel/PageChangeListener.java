/*
 * Passes each page selection from a ViewPager2 on to an InstructionCarousel.
 */
package ui.carousel;

import androidx.viewpager2.widget.ViewPager2;

import com.pelmelin.nfc.components.InstructionCarousel;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final InstructionCarousel carousel;

    public PageChangeListener(InstructionCarousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        // The superclass hook runs first, then the static selectPosition gets this listener's
        // carousel and the new position.
        InstructionCarousel.selectPosition(carousel, position);
    }
}
