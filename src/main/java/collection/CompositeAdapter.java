package collection;

import converters.TypedConverter;

/**
 * 带有子适配器的适配器。
 *
 * @param <T> 适配的类型
 * @see TypedConverter
 */
public interface CompositeAdapter<T> extends TypedConverter<T> {
    /**
     * @return 子适配器
     */
    TypedConverter<?>[] getChildAdapters();

    void finish();
}
