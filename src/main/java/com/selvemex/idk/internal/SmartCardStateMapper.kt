package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

// Maps each card state to an integer code; null when the card has no state.
internal object SmartCardStateMapper : (SmartCard) -> Int? {
  override fun invoke(card: SmartCard): Int? {
    return when (card.state) {
      // These three states share code 1 and cannot be told apart afterwards. The when is
      // exhaustive, so a new state will not compile until it is mapped.
      SmartCard.State.ACTIVE, SmartCard.State.IN_USE, SmartCard.State.READY_TO_USE -> 1

      SmartCard.State.BLOCKED -> 5

      SmartCard.State.AWAITING_FACE_TO_FACE_CHECK -> 2

      SmartCard.State.AWAITING_PROFESSION_VERIFICATION -> 3

      SmartCard.State.CREATING -> 0

      SmartCard.State.EXPIRED -> 6

      SmartCard.State.PROFESSION_VERIFICATION_REJECTED -> 4

      null -> null
    }
  }
}
