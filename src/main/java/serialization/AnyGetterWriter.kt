/*
 * Serializes the Map returned by a bean's any-getter, either entry by entry when a
 * MapValueSerializer is available or by handing the whole map to a delegate serializer. The first
 * constructor fills the untyped fields from a descriptor, a bean property and a map serializer.
 * The second puts a container, a scope and parameters into the same fields. Both serialize methods
 * cast those fields back to the first constructor's types. Each method writes nothing when the
 * getter yields null and reports a bad definition when the value is not a Map.
 */
package serialization

import container.Koin
import core.AnalyticsLogger
import databind.Inclusion
import databind.PropertyDescriptor
import databind.SerializerProvider
import databind.ValueSerializer
import introspect.BeanProperty
import params.Parameters
import app.viewmodel.Scope
import std.MapValueSerializer
import std.MrzScript

internal class AnyGetterWriter {
    val _anyGetter: Any?
    val _beanDesc: Any?
    var _delegateSerializer: Any?
    var _delegateSerializerSerializedForm: Any?

    /**
     * @param property Method (or field) used as "any getter"
     */
    constructor(
        descriptor: PropertyDescriptor.Standard?, property: BeanProperty?,
        mapSerializer: ValueSerializer<*>?
    ) {
        _beanDesc = property
        _anyGetter = descriptor
        _delegateSerializer = mapSerializer
        // Only a MapValueSerializer turns on the per-entry paths below; any other serializer
        // leaves this null, so the whole map goes to _delegateSerializer.
        _delegateSerializerSerializedForm = if (mapSerializer is MapValueSerializer) mapSerializer else null
    }

    constructor(
        koin: Koin,
        scope: Scope, parameters: (() -> Parameters?)?
    ) {
        _beanDesc = koin
        _delegateSerializer = scope
        _delegateSerializerSerializedForm = parameters
        // Falls back to a new Parameters when no factory is given or the factory returns null.
        _anyGetter = parameters?.invoke() ?: Parameters()
    }

    fun serializeAnyGetter(
        bean: Any?, jgen: AnalyticsLogger, provider: SerializerProvider,
        valueSer: TriState
    ) {
        val beanDesc = _beanDesc as BeanProperty
        val value = beanDesc.getValue(bean) ?: return
        if (value !is Map<*, *>) {
            provider.reportBadDefinition(
                (_anyGetter as PropertyDescriptor).type,
                String.format(
                    "Value returned by 'any-getter' (%s()) not java.util.Map but %s",
                    beanDesc.getName(), value.javaClass.name
                )
            )
        }
        val serializedForm = _delegateSerializerSerializedForm as MapValueSerializer?
        if (serializedForm != null) {
            val m = value as Map<*, *>
            val typeSerializer = serializedForm.valueTypeSerializer
            val property = serializedForm.property
            val mm: Inclusion? = if (property == null) Inclusion.EMPTY else property.inclusion()
            if (mm == null) {
                val defaultInclusion = Inclusion.DEFAULT
            }
            // Empty values are only skipped when no suppression marker is set
            val checkEmpty = MapValueSerializer.EMPTY_MARKER == null
            // An entry is skipped when the ignore filter matches its key, when its value is null
            // and suppressNulls is set, or when checkEmpty holds and its serializer reports the
            // value empty. For example, with suppressNulls set, {a=null, b=1} skips a, and b
            // reaches valueSer.write() unless it is reported empty.
            for ((key1, value1) in m) {
                val filter = serializedForm.ignoreFilter
                if (filter != null && filter.shouldIgnore(key1)) {
                    continue
                }
                if (key1 == null) {
                    val keySerializer = provider.nullKeySerializer
                }
                if (value1 == null) {
                    if (serializedForm.suppressNulls) {
                        continue
                    }
                    val nullSerializer = provider.nullValueSerializer
                } else {
                    val ser = serializedForm.valueSerializer ?: serializedForm.findSerializer(provider, value1)
                    if (checkEmpty && ser.isEmpty(provider, value1)) {
                        continue
                    }
                }
                try {
                    valueSer.write()
                } catch (e: Exception) {
                    // A null key becomes the string "null" here, so the wrapped error still names
                    // the entry.
                    var key: String? = key1.toString()
                    MrzScript.wrapAndThrow(provider, e, m, key)
                }
            }
            // Returning here keeps the delegate serializer from writing the map a second time.
            return
        }
        (_delegateSerializer as ValueSerializer<Any?>).serialize(jgen, provider, value)
    }

    /**
     * With a MapValueSerializer the whole map is written in one call without type information; the
     * per-entry filtering of serializeAnyGetter does not apply here.
     */
    fun serializeAnyGetterAsMap(
        jgen: AnalyticsLogger,
        provider: SerializerProvider, bean: Any?
    ) {
        val beanDesc = _beanDesc as BeanProperty
        val value = beanDesc.getValue(bean) ?: return
        if (value !is Map<*, *>) {
            provider.reportBadDefinition(
                (_anyGetter as PropertyDescriptor).type,
                String.format(
                    "Value returned by 'any-getter' %s() not java.util.Map but %s",
                    beanDesc.getName(), value.javaClass.name
                )
            )
        }
        val serializedForm = _delegateSerializerSerializedForm as MapValueSerializer?
        if (serializedForm != null) {
            serializedForm.serializeWithoutTypeInfo(
                value as Map<*, *>, jgen,
                provider
            )
        } else {
            (_delegateSerializer as ValueSerializer<Any?>).serialize(jgen, provider, value)
        }
    }
}
