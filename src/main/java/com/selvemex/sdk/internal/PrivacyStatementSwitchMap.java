/*
 * Builds lookup tables that turn PrivacyStatementFlow Trigger and Stage ordinals into switch case
 * numbers, mapping Trigger PRIMARY to 1 and Stage FIRST, SECOND and THIRD to 1, 2 and 3.
 */
package com.selvemex.sdk.internal;

final class PrivacyStatementSwitchMap {
  static final int[] $SwitchMap$com$selvemex$sdk$internal$PrivacyStatementFlow$Trigger;
  private static int state;
  static final int[] $SwitchMap$com$selvemex$sdk$internal$PrivacyStatementFlow$Stage;
  private static int seed;

  static {
    seed = 1;
    // Sized from values() so every ordinal fits; entries left unmapped stay 0.
    $SwitchMap$com$selvemex$sdk$internal$PrivacyStatementFlow$Trigger = new int[PrivacyStatementFlow.Trigger.values().length];
    primaryMapped: {
      try {
        $SwitchMap$com$selvemex$sdk$internal$PrivacyStatementFlow$Trigger[PrivacyStatementFlow.Trigger.PRIMARY.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
        // A missing constant skips only its own mapping and the arithmetic after it in the same
        // block.
        break primaryMapped;
      }
      // With seed 1 this gives 84, so state becomes 84.
      int i = seed + 83;
      state = i % 128;
      int parity = i % 2;
    }
    $SwitchMap$com$selvemex$sdk$internal$PrivacyStatementFlow$Stage = new int[PrivacyStatementFlow.Stage.values().length];
    firstMapped: {
      try {
        $SwitchMap$com$selvemex$sdk$internal$PrivacyStatementFlow$Stage[PrivacyStatementFlow.Stage.FIRST.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
        break firstMapped;
      }
      // When no mapping has failed, state 84 gives 183 here, so seed becomes 55.
      int i = state + 99;
      seed = i % 128;
      int parity = i % 2;
    }
    secondMapped: {
      try {
        $SwitchMap$com$selvemex$sdk$internal$PrivacyStatementFlow$Stage[PrivacyStatementFlow.Stage.SECOND.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
        break secondMapped;
      }
      // From seed 55 this gives 114, so state becomes 114.
      int i = seed + 60 - 1;
      state = i % 128;
      int parity = i % 2;
    }
    try {
      $SwitchMap$com$selvemex$sdk$internal$PrivacyStatementFlow$Stage[PrivacyStatementFlow.Stage.THIRD.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
