/*
 * Base for decoders that act as both value cursor and value reader on one object: open, skip and
 * getCursor return this, so nested structures read from the same source. Subclasses must supply
 * the integer getters and the polymorphic lookups. Char, double, float, string and end checks
 * throw through failOnUntypedValue unless overridden. Every getter that takes a descriptor and
 * index ignores both and calls the plain getter.
 */
package serial.module

import collection.ElementDescriptor
import converters.Converter
import converters.TypedConverter
import descriptors.TypeDescriptor
import edl.access.ValueCursor
import edl.access.ValueReader
import kotlin.reflect.KClass
import kotlinx.serialization.SerializationException

internal abstract class AbstractValueDecoder : ValueCursor, ValueReader {

    abstract fun decodeValue(): Any

    abstract fun <T: Any> findPolymorphicSerializer(kc: KClass<T>?, typeArgumentsSerializers: List<TypedConverter<*>>): TypedConverter<T>?

    abstract fun findPolymorphicDeserializer(name: String?, baseClass: KClass<*>): Converter<*>?

    open fun failOnUntypedValue(): Nothing = throw SerializationException("${this::class} can't retrieve untyped values")

    abstract override fun getInt(): Int

    abstract override fun getLong(): Long

    abstract override fun getByte(): Byte

    abstract override fun getShort(): Short

    override fun getChar(): Char = failOnUntypedValue()

    override fun getDouble(): Double = failOnUntypedValue()

    override fun getFloat(): Float = failOnUntypedValue()

    override fun getString(): String = failOnUntypedValue()

    override fun isEnd(): Boolean = failOnUntypedValue()

    override fun getString(descriptor: TypeDescriptor, index: Int): String = getString()

    override fun getByte(descriptor: ElementDescriptor, index: Int): Byte = getByte()

    override fun getShort(descriptor: ElementDescriptor, index: Int): Short = getShort()

    override fun getChar(descriptor: ElementDescriptor, index: Int): Char = getChar()

    override fun getInt(descriptor: ElementDescriptor, index: Int): Int = getInt()

    override fun getLong(descriptor: ElementDescriptor, index: Int): Long = getLong()

    override fun getDouble(descriptor: ElementDescriptor, index: Int): Double = getDouble()

    override fun getFloat(descriptor: ElementDescriptor, index: Int): Float = getFloat()

    /**
     * Boolean reads go to isEnd, so they throw unless a subclass overrides isEnd or
     * failOnUntypedValue.
     */
    override fun getBoolean(descriptor: ElementDescriptor, index: Int): Boolean = isEnd()

    open fun decodeSerializableValue(deserializer: Converter<*>): Any? {
        val value = deserializer.convert(this)
        return value
    }

    override fun release() {}

    override val isValid: Boolean
        get() = true

    override fun open(descriptor: TypeDescriptor): ValueReader {
        return this
    }

    override fun getCursor(descriptor: ElementDescriptor, index: Int): ValueCursor {
        // Element lookup still runs for the given index, but the cursor returned is whatever skip
        // returns, which is this here.
        return skip(descriptor.elementAt(index))
    }

    /**
     * Index and previousValue are ignored; the converter always reads afresh from this decoder.
     */
    override fun getOrCompute(descriptor: TypeDescriptor, index: Int, deserializer: Converter<*>, previousValue: Any?): Any? {
        return decodeSerializableValue(deserializer)
    }

    override fun skip(descriptor: TypeDescriptor): ValueCursor {
        return this
    }

    /**
     * Resets do nothing, as this base class holds no read position.
     */
    override fun reset()
    {

    }

    override fun reset(descriptor: TypeDescriptor)
    {

    }

    companion object {
        internal var sharedCache: Any? = null
    }
}
