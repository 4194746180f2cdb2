/*
 * Decodes collection elements one at a time. readElement gets each element from the ValueReader
 * using the stored element adapter, then passes it to the subclass's addElement at the same
 * position.
 */
package collection;

import converters.TypedConverter;
import edl.access.ValueReader;
import descriptor.Accumulator;

/**
 * 基于状态的元素解码器的骨干。
 *
 * @param <Element> 列表中元素的类型。
 * @param <List> 列表本身的类型。
 * @param <Backing> 列表打开简化的构建器，作为支持工作的容器。
 * @see CollectionReaderBase
 */
public abstract class ElementReader<Element, List, Backing> extends CollectionReaderBase<Element, List, Backing> {
    public final TypedConverter<Element> elementAdapter;

    public abstract void addElement(int desPos, Object builder, Object element);

    @Override
    public abstract Accumulator newAccumulator();

    @Override
    public void readElement(ValueReader reader, int desPos, Backing builder, boolean checkIndex) {
        // newAccumulator is called once per element, so elements never share an accumulator.
        Element element = reader.getOrCompute(newAccumulator(), desPos, elementAdapter, null);
        addElement(desPos, builder, element);
    }

    public ElementReader(TypedConverter elementAdapter) {
        this.elementAdapter = elementAdapter;
    }
}
