/*
 * Pairs a reflected field with one annotation; castAnnotation throws ClassCastException when the
 * annotation isn't the requested class.
 */
package jsonapi.internal

import java.lang.annotation.Annotation
import java.lang.reflect.Field

internal class AnnotatedTarget(
    val field: Field,
    val annotation: Annotation,
) {
    internal fun <T : Annotation> castAnnotation(clazz: Class<out T>): T {
        return clazz.cast(annotation)
    }
}
