package com.pelmelin.core.results;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The end of a flow without its result: the reason, and the results gathered before it ended
 * (empty unless the screen kept them, as when the user skips the chip read after the capture).
 */
@Keep
public class Failure {

    @NonNull
    private final FailureReason failureReason;

    @NonNull
    private final List<BaseResult> results;

    public Failure(@NonNull FailureReason failureReason, @NonNull List<? extends BaseResult> results) {
        this.failureReason = failureReason;
        this.results = Collections.unmodifiableList(new ArrayList<>(results));
    }

    @NonNull
    public FailureReason getFailureReason() {
        return failureReason;
    }

    @NonNull
    public List<BaseResult> getResults() {
        return results;
    }

    @NonNull
    @Override
    public String toString() {
        return "Failure(" + failureReason + ", results=" + results.size() + ")";
    }
}
