package encoding;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder for {@link ErrorEvent}.
 */
public final class ErrorEventEncoder implements ObjectEncoder<ErrorEvent> {
  /**
   * Single shared instance. The encoder has no instance fields, so one object can serve every
   * caller.
   */
  public static final ErrorEventEncoder INSTANCE = new ErrorEventEncoder();

  // Builds the errorCode and durationMs field descriptors; the results are not kept.
  static {
    androidx.appcompat.view.a.h(2,
        androidx.appcompat.graphics.drawable.a.b(1, FieldDescriptor.builder("errorCode"), "durationMs"));
  }

  @Override
  public void encode(ErrorEvent autoValueObject, ObjectEncoderContext encoderContext) {
    throw null;
  }
}
