/*
 * Saved state for the suspending buildFirstSentence of DeleteSmartCardViewModel, in Kotlin's
 * continuation form. When the awaited call completes, invokeSuspend records its result, marks
 * label and calls buildFirstSentence again with this object, which reads builder, viewModel and
 * label to pick up after the suspension point.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.action.deletesmartcard.DeleteSmartCardViewModel;

import coroutines.ContinuationImpl;
import coroutines.DebugMetadata;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.selvemex.idk.workflow.action.deletesmartcard.DeleteSmartCardViewModel", f = "DeleteSmartCardViewModel.kt", l = {61}, m = "buildFirstSentence")
public final class DeleteSmartCardFirstSentenceContinuation extends ContinuationImpl {
    public StringBuilder builder;
    public int label;
    public final DeleteSmartCardViewModel model;
    public Object result;
    public DeleteSmartCardViewModel viewModel;

    public DeleteSmartCardFirstSentenceContinuation(DeleteSmartCardViewModel deleteSmartCardViewModel, Continuation<? super DeleteSmartCardFirstSentenceContinuation> continuation) {
        super(continuation);
        this.model = deleteSmartCardViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the label so the suspend function resumes instead of starting over
        this.label |= Integer.MIN_VALUE;
        // Nulls go in the other parameters because the resumed call reads its state from this
        // object's fields.
        return DeleteSmartCardViewModel.buildFirstSentence(this.model, null, null, this);
    }
}
