package encoding;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder for {@link MetricEvent}.
 */
public final class MetricEventEncoder implements ObjectEncoder<MetricEvent> {
  /**
   * Single shared instance. The encoder has no instance fields, so one object can serve every
   * caller.
   */
  public static final MetricEventEncoder INSTANCE = new MetricEventEncoder();

  // Builds the metric and result field descriptors; the results are not kept.
  static {
    androidx.appcompat.view.a.h(2,
        androidx.appcompat.graphics.drawable.a.b(1, FieldDescriptor.builder("metric"), "result"));
  }

  @Override
  public void encode(MetricEvent autoValueObject, ObjectEncoderContext encoderContext) {
    throw null;
  }
}
