/*
 * Maps a group to its first smart card's user id; first() throws on an empty list.
 */
package com.selvemex.idk.internal

val UserIdMapper: (SmartCardGroup) -> String = {
    val smartCard = it.smartCards.first()
    smartCard.userId
}
