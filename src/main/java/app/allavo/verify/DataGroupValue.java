/*
 * Pairs a data group's raw bytes with a parsed value of type R; extractDataGroupValues reads only
 * the bytes.
 */
package app.allavo.verify;

public final class DataGroupValue<R>
{
    public final byte[] data;
    public final R value;

    public DataGroupValue(final byte[] data, final R value)
    {
        this.data = data;
        this.value = value;
    }

    public final R getValue()
    {
        return value;
    }

    public final byte[] getData()
    {
        return data;
    }
}
