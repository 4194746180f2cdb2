/*
 * Saved state for the suspending buildSecondSentence of DeleteSmartCardViewModel, in Kotlin's
 * continuation form. invokeSuspend stores the finished call's value in previous, marks label and
 * re-enters buildSecondSentence with this object; builder, firstSentence and viewModel carry the
 * function's locals across each suspension.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.action.deletesmartcard.DeleteSmartCardViewModel;

import coroutines.ContinuationImpl;
import coroutines.DebugMetadata;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.selvemex.idk.workflow.action.deletesmartcard.DeleteSmartCardViewModel", f = "DeleteSmartCardViewModel.kt", l = {50, 52}, m = "buildSecondSentence")
public final class DeleteSmartCardSecondSentenceContinuation extends ContinuationImpl {
    public StringBuilder builder;
    public Object firstSentence;
    public int label;
    public final DeleteSmartCardViewModel model;
    public Object previous;
    public DeleteSmartCardViewModel viewModel;

    public DeleteSmartCardSecondSentenceContinuation(DeleteSmartCardViewModel deleteSmartCardViewModel, Continuation<? super DeleteSmartCardSecondSentenceContinuation> continuation) {
        super(continuation);
        this.model = deleteSmartCardViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.previous = result;
        // Flag the label so the suspend function resumes instead of starting over
        this.label |= Integer.MIN_VALUE;
        // Nulls go in the other parameters because the resumed call reads its state from this
        // object's fields.
        return DeleteSmartCardViewModel.buildSecondSentence(this.model, null, null, this);
    }
}
