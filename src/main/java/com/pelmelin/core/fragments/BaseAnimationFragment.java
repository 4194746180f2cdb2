/*
 * The base for instruction screens that show either a drawable or a custom InstructionView, as
 * chosen by an AnimationTopic for the current document type. The topic also decides the back and
 * next screens, and the fragment's own arguments are passed on to the next one. onCreateView
 * inflates the layout and runs initViews. onResume and onPause then start and stop the custom
 * view. Each completed play-through counts toward the configured replay limit; once the limit is
 * reached, the fragment records an auto-success event and moves on.
 */
package com.pelmelin.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.selvemex.R;
import com.pelmelin.core.animations.InstructionView;
import com.pelmelin.core.configuration.Configuration;
import com.pelmelin.core.interfaces.AnimationTopic;

@Keep
public abstract class BaseAnimationFragment extends BaseFragment
        implements InstructionView.OnCompletionListener {

    /**
     * Whether the animation starts and stops automatically with the fragment's lifecycle.
     */
    public boolean autoStartEnabled = true;

    /**
     * Counts the play-throughs completed since the last startAnimation. It is reset there, so a
     * pause followed by a resume starts the count again from zero.
     */
    private int animationReplayCount = 0;
    /**
     * The custom animation view, created at most once per view hierarchy in initViews and cleared
     * in onDestroyView. It stays null when the topic supplies a drawable, and then startAnimation
     * and stopAnimation do nothing.
     */
    private InstructionView instructionView;

    /**
     * The topic is queried again by each navigation getter and by initViews rather than being
     * cached in a field.
     */
    @NonNull abstract public AnimationTopic getAnimationTopic();

    @Override
    @Nullable
    public Class<? extends Fragment> getBackFragmentClass() {
        // Both the back page and the next page come from the topic, so this same fragment class
        // can serve any topic.
        return getAnimationTopic().goBackToPage();
    }

    @Override
    @Nullable
    public Bundle getNextFragmentArguments() {
        return getFragmentArguments();
    }

    @Override
    @Nullable
    public Class<? extends Fragment> getNextFragmentClass() {
        return getAnimationTopic().goToPage();
    }

    @Override
    public void initViews(@NonNull View view, @StringRes int nextTextId) {
        Context context = getContext();

        // Without a context, a resources configuration or a document type, nothing is set up, not
        // even the base views, and the custom view stays null, so the animation never starts.
        if (context == null || this.resourcesConfiguration == null || this.internalDocumentType == null) return;

        super.initViews(view, nextTextId);

        // instructionText
        @StringRes
        int instructionText = getAnimationTopic().getTextId(internalDocumentType);
        TextView instructionTextView = view.findViewById(R.id.tvText);

        if (instructionTextView != null) {

            // A text id of 0 means the topic has no instruction text, so the view is hidden
            // instead of being left with whatever the layout holds.
            if (instructionText != 0) {
                instructionTextView.setText(instructionText);
                instructionTextView.setVisibility(View.VISIBLE);

            } else {
                instructionTextView.setVisibility(View.GONE);

            }
        }

        // animation
        int animation = getAnimationTopic().getImageId(internalDocumentType);
        ImageView animationView = view.findViewById(R.id.ivAnimation);

        // A nonzero image id selects a plain drawable; 0 selects the topic's custom
        // InstructionView instead.
        if (animation != 0) {
            // android drawable
            if (animationView != null) {
                animationView.setImageResource(animation);
                animationView.setVisibility(View.VISIBLE);
            }

        } else {
            // custom view
            if (animationView != null) {
                animationView.setVisibility(View.GONE);
            }

            RelativeLayout relativeLayout = view.findViewById(R.id.rlLayout);

            if (relativeLayout != null) {
                // The null check stops a repeated initViews call from adding a second custom view
                // to the same layout.
                if (instructionView == null) {
                    instructionView = getAnimationTopic().getInstructionView(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    // The custom view fills the space between the header and the footer.
                    params.addRule(RelativeLayout.BELOW, R.id.header);
                    params.addRule(RelativeLayout.ABOVE, R.id.footer);

                    // The readid margin is converted from a dimension to whole pixels and applied
                    // above and below only, leaving the sides flush.
                    int margin = Math.round(getResources().getDimension(R.dimen.readid_margin));
                    params.setMargins(0, margin, 0, margin);
                    instructionView.setLayoutParams(params);
                    relativeLayout.addView(instructionView);
                }
            }
        }
    }

    @Override
    public void onCompletion(@NonNull InstructionView view) {
        // Counts this play-through before deciding whether to replay.
        animationReplayCount++;

        // Replay number is reached. Automatically finish the Animation Screen.
        if (configuration != null && animationReplayCount >= configuration.getInstructionsReplays()
                && configuration.getInstructionsReplays() != 0) {

            // A replay setting of 0 means no limit, so the view restarts every time. Otherwise,
            // with 2 replays for example, the second completion records the auto-success event and
            // navigates to the topic's next page. A null configuration also replays without end.
            trackFragmentAutoSucceededEvent();

            // Go to the next fragment.
            nextTo(getNextFragmentClass(), getNextFragmentArguments(), false);
        } else {
            // Below the limit, the same view plays again, and its listener stays attached.
            view.start();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.readid_fragment_animation, container, false);
        initViews(view, R.string.readid_next);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The stop is forced so the custom view halts even when autoStartEnabled is off, before
        // the reference is dropped.
        stopAnimation(true);
        // Dropping the reference lets the next initViews build and attach a fresh view for the new
        // layout.
        instructionView = null;
    }

    @Override
    public void onPause() {
        // Not forced: with autoStartEnabled off, an animation started with force keeps running
        // across a pause.
        stopAnimation(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not forced, so the animation restarts here only when autoStartEnabled is true; otherwise
        // a caller has to use startAnimation(true).
        startAnimation(false);
    }

    public void startAnimation(boolean force) {
        if (instructionView != null && (autoStartEnabled || force)) {
            // Reset on every start so that replays counted before a pause don't count toward the
            // new run.
            animationReplayCount = 0;
            // The listener is attached before start so that the first completion is counted.
            instructionView.setOnCompletionListener(this);
            instructionView.start();
        }
    }

    public void stopAnimation(boolean force) {
        if (instructionView != null && (autoStartEnabled || force)) {
            // Detaching the listener means any later completion callback no longer counts replays
            // or triggers navigation.
            instructionView.setOnCompletionListener(null);
            instructionView.stop();
        }
    }
}
