/*
 * Fills two static maps keyed by the same Integer codes, -1 and -2: one gives a readable message
 * and the other a constant-style name.
 */
package reviews;

import java.util.HashMap;

public final class ReviewErrorMessages {

  public static final HashMap ERROR_MESSAGES = new HashMap<>();
  public static final HashMap ERROR_CODE_NAMES = new HashMap<>();

  static {
    ERROR_MESSAGES.put(-1, "The Play Store app is either not installed or not the official version.");
    ERROR_MESSAGES.put(-2, "Call first requestReviewFlow to get the ReviewInfo.");
    ERROR_CODE_NAMES.put(-1, "PLAY_STORE_NOT_FOUND");
    ERROR_CODE_NAMES.put(-2, "INVALID_REQUEST");
  }
}
