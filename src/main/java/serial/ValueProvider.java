package serial;

/**
 * 值的简单提供器。
 *
 * @param <T> 提供的值的类型。
 */
public interface ValueProvider<T> {
    /**
     * Returns the value; whether it is cached is up to the implementation.
     */
    T get();
}
