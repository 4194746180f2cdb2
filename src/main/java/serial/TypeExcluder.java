/*
 * Decides for each type whether serialization or deserialization should be skipped. When either
 * is, it wraps the type in an adapter that writes null or skips the input value. A class is
 * excluded in both directions when its @Since/@Until range does not admit the configured version,
 * or when it is a non-static anonymous or local class. The strategy lists for each direction can
 * add further exclusions. When a type has no exclusion, create returns null.
 */
package serial;

import types.TypeToken;
import stream.JsonReader;
import stream.JsonWriter;
import json.CheckEntry;
import json.ComparatorAdapter;
import json.Gson;
import json.TypeAdapterFactory;
import annotations.Since;
import annotations.Until;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/**
 * This type excluder excludes types based on the version given by the @Since
 * and @Until annotations, inner classes, anonymous or local classes, and the
 * registered exclusion strategies.
 */
public final class TypeExcluder implements TypeAdapterFactory, Cloneable {
    public static final TypeExcluder DEFAULT = new TypeExcluder();
    public final boolean serializeInnerClasses = true;
    public final double version;
    public final int modifiers;
    public final List<CheckEntry> deserializationStrategies;
    public final List<CheckEntry> serializationStrategies;

    /**
     * Returns false for enum types, including constant bodies that are anonymous subclasses of an
     * enum, and for static classes.
     */
    public static boolean isAnonymousOrLocal(Class<?> clazz) {
        // 8 is the static modifier bit
        return !Enum.class.isAssignableFrom(clazz) &&
                ((clazz.getModifiers() & 8) == 0) &&
                (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    @Override
    public final <T> ComparatorAdapter<T> create(final Gson context, final TypeToken<T> type) {
        Class<? super T> rawType = type.rawType;
        boolean skip = excludesClass(rawType);
        final boolean skipSerialize = skip || excludesStrategy(rawType, true);
        final boolean skipDeserialize = skip || excludesStrategy(rawType, false);
        // A wrapper is built only when at least one direction is excluded. Its delegate is fetched
        // from getDelegateAdapter with this factory and the type on the first call in a direction
        // that is not excluded, and is then cached in the field.
        if (skipSerialize || skipDeserialize) {
            return new ComparatorAdapter<T>() {
                public ComparatorAdapter<T> delegate;

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (skipSerialize) {
                        out.nullValue();
                        return;
                    }

                    ComparatorAdapter<T> delegate = this.delegate;
                    if (delegate == null) {
                        delegate = this.delegate = context.getDelegateAdapter(TypeExcluder.this, type);
                    }

                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws MalformedURLException, UnknownHostException {
                    // Skipping consumes the input value and returns null instead of decoding it.
                    if (skipDeserialize) {
                        in.skipValue();
                        return null;
                    }

                    ComparatorAdapter<T> delegate = this.delegate;
                    if (delegate == null) {
                        delegate = this.delegate = context.getDelegateAdapter(TypeExcluder.this, type);
                    }

                    return delegate.read(in);
                }

            };
        }

        return null;
    }

    public final boolean excludesClass(Class<?> clazz) {
        // A version of -1.0 turns off the annotation check; otherwise the class must pass
        // isValidVersion.
        return (version != -1.0 && !isValidVersion(clazz.getAnnotation(Since.class), clazz.getAnnotation(Until.class)))
                || (!serializeInnerClasses && clazz.isMemberClass() && (clazz.getModifiers() & 8) == 0)
                || isAnonymousOrLocal(clazz);
    }

    @Override
    public final Object clone() {
        // Cannot throw, because the class implements Cloneable. The shallow copy shares the
        // strategy lists with the original.
        try {
            return (TypeExcluder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public final boolean excludesStrategy(Class<?> clazz, boolean serialization) {
        // Any strategy whose check returns true excludes the class. With the default empty lists
        // this returns false.
        for (CheckEntry strategy : serialization ? serializationStrategies : deserializationStrategies) {
            if (strategy.check()) {
                return true;
            }
        }

        return false;
    }

    public final boolean isValidVersion(Since since, Until until) {
        // @Since is inclusive and @Until is exclusive: with version 2.0, @Since(2.0) passes but
        // @Until(2.0) fails. A missing annotation places no limit.
        return (since == null || version >= since.value()) && (until == null || version < until.value());
    }

    /**
     * Defaults give no version limit and no strategies, so only non-static anonymous or local
     * classes are excluded.
     */
    public TypeExcluder() {
        this.version = -1.0;
        this.modifiers = 136;
        this.deserializationStrategies = Collections.emptyList();
        this.serializationStrategies = Collections.emptyList();
    }
}
