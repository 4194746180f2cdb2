/*
 * Turns a list of SDK smart cards into a list of SmartCardGroup items.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.SmartCard;

import java.util.List;

public interface SmartCardMapper {
    List<SmartCardGroup> toCardItems(List<SmartCard> list);
}
