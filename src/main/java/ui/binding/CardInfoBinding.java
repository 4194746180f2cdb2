/*
 * Holds direct references to the six views of a card layout so callers can reach them without
 * repeated lookups, with the card view serving as the root that getRoot hands back. No bind method
 * is defined here, so the caller must locate each view and pass it to the constructor.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Card binding with a row, a title, an icon, a subtitle and a value.
 */
public final class CardInfoBinding implements ViewBinding {
    @NonNull
    public final CardView card;
    @NonNull
    public final LinearLayout row;
    @NonNull
    public final DDYTextView title;
    @NonNull
    public final DDYFontIconTextView icon;
    @NonNull
    public final DDYTextView subtitle;
    @NonNull
    public final DDYTextView value;

    public CardInfoBinding(@NonNull CardView card_,
                           @NonNull LinearLayout row_,
                           @NonNull DDYTextView title_,
                           @NonNull DDYFontIconTextView icon_,
                           @NonNull DDYTextView subtitle_,
                           @NonNull DDYTextView value_) {
        card = card_;
        row = row_;
        title = title_;
        icon = icon_;
        subtitle = subtitle_;
        value = value_;
    }

    @NonNull
    @Override
    public View getRoot() {
        // The card itself is the root, so attaching or detaching this binding's layout means
        // attaching or detaching this card view.
        return card;
    }

}
