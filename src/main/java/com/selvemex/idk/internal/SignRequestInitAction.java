/*
 * Coroutine body for the onInit of SignRequestApproveViewModel: it reads the notification message
 * of a sign-with-smart-card action and publishes it as a MainInfo state on approvalResult. The
 * view model and action are captured at construction; create copies both into a new instance for
 * each start, and invoke runs that instance's body with Unit.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.action.sign.approval.SignRequestApproveViewModel;
import com.selvemex.sdk.NotificationAction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.selvemex.idk.workflow.action.sign.approval.SignRequestApproveViewModel$onInit$1", f = "SignRequestApproveViewModel.kt", l = {}, m = "invokeSuspend")
public final class SignRequestInitAction extends SuspendLambda implements Function2 {
  public final NotificationAction.SignWithSmartCard signCard;
  public final SignRequestApproveViewModel viewModel;

  public SignRequestInitAction(SignRequestApproveViewModel signRequestApproveViewModel, NotificationAction.SignWithSmartCard signWithSmartCard, Continuation<? super SignRequestInitAction> continuation) {
    // Arity 2 matches the scope and continuation that invoke receives.
    super(2, (Continuation) continuation);
    this.viewModel = signRequestApproveViewModel;
    this.signCard = signWithSmartCard;
  }

  @Override
  public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
    return (Continuation<Unit>) (Continuation) new SignRequestInitAction(this.viewModel, this.signCard, (Continuation) continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // invoke casts its first argument to CoroutineScope, so any other value throws
    // ClassCastException, although the body never uses the scope.
    return ((SignRequestInitAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // A failed resume value is rethrown before the state is touched.
    ResultKt.throwOnFailure(obj);
    // The body has no suspension point, so it sets the value and finishes in one step; the message
    // is read when the body runs, not at construction.
    this.viewModel.approvalResult.setValue(new MainState.MainInfo(this.signCard.getNotificationMessage()));
    return Unit.INSTANCE;
  }
}
