/*
 * Decoder whose polymorphic lookups are answered from maps given at construction. Serializers are
 * found by class alone, ignoring type arguments. Deserializers are found by base class and name,
 * falling back to a per-base-class factory.
 */
package serial.module

import converters.Converter
import converters.TypedConverter
import kotlin.reflect.KClass

internal class ModuleDecoder(
    private val classSerializers: Map<KClass<*>, CheckEntry>,
    private val polymorphicSerializers: Map<KClass<*>, Map<KClass<*>, TypedConverter<*>?>>,
    private val polymorphicDefaults: Map<KClass<*>, (Any?) -> Any?>,
    private val namedDeserializers: Map<KClass<*>, Map<String, TypedConverter<*>?>>,
    private val defaultDeserializers: Map<KClass<*>, (String?) -> Converter<*>?>
) : AbstractValueDecoder() {

    override fun <T : Any> findPolymorphicSerializer(kc: KClass<T>?, typeArgumentsSerializers: List<TypedConverter<*>>): TypedConverter<T>? =
            classSerializers[kc]?.provide() as? TypedConverter<T>

    override fun findPolymorphicDeserializer(name: String?, baseClass: KClass<*>): Converter<*>? {
        val local = namedDeserializers[baseClass]?.get(name)
        // A name with no named entry, null included, is passed to the default factory, which may
        // still return null.
        if (local == null) {
            return defaultDeserializers[baseClass]?.invoke(name)
        }
        return local
    }
}
