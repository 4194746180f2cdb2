/*
 * Declares smart-card storage operations, most of them Kotlin suspend functions as seen from Java:
 * each takes a Continuation and returns Object, which carries either the result or a suspension
 * marker. clearSelection and selectSmartCard are plain synchronous calls, and registration yields
 * a LoginConflict.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.SmartCard;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface SmartCardStore {
    Object getSmartCards(Continuation<? super List<SmartCard>> continuation);

    Object getStoredSmartCards(Continuation<? super List<SmartCard>> continuation);

    void clearSelection();

    Object registerSmartCard(SmartCard smartCard, Continuation<? super LoginConflict> continuation);

    Object isSmartCardValid(String identifier, Continuation<? super Boolean> continuation);

    void selectSmartCard(SmartCard smartCard);

    Object getSelectedSmartCard(Continuation<? super SmartCard> continuation);
}
