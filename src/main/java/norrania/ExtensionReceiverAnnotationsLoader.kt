/*
 * Supplies the annotations of a callable's extension receiver on demand. When invoked, it passes
 * the result of the deserializer's call on the containing declaration, when that is not null, to
 * the components' annotation and constant loader with the stored proto and kind. A null result
 * gives an empty list.
 */
package norrania

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.AnnotatedCallableKind
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

class ExtensionReceiverAnnotationsLoader(
    val deserializer: MemberDeserializer, val proto: MessageLite, val kind: AnnotatedCallableKind
) : () -> List<AnnotationDescriptor> {
    override fun invoke(): List<AnnotationDescriptor> {
        // Nothing is computed at construction, and each invoke repeats the lookup.
        return deserializer.a(deserializer.a.containingDeclaration)?.let {
            deserializer.a.components.annotationAndConstantLoader.loadExtensionReceiverParameterAnnotations(it, proto, kind)
        } ?: emptyList<AnnotationDescriptor>()
    }
}
