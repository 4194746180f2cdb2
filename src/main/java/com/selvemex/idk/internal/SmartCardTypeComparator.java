/*
 * Orders smart cards by the index SmartCardTypeIndex gives their type, using compareValues, which
 * puts a null before any value; a non-SmartCard argument throws ClassCastException.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.SmartCard;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SmartCardTypeComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(SmartCardTypeIndex.toIndex(((SmartCard) first).getType()), SmartCardTypeIndex.toIndex(((SmartCard) second).getType()));
    }
}
