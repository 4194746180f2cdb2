/*
 * Immutable value holder for one data group's start and end times, length, flags, version, count,
 * owning ReaderState and a list of tag/count entries. equals and hashCode use the same eight
 * fields, so equal instances always hash alike. The owner is the one field compared by reference
 * rather than by value.
 */
package app.allavo.verify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataGroupInfo
{
    /**
     * Each entry exposes a short tag and a count, and the entries' own equals decides whether two
     * entry lists are equal.
     */
    public interface Item
    {
        short getTag();
        int getCount();
    }
    public final long length;
    public final long endTime;
    public final long startTime;
    public final int flags;
    public final int version;
    public final int count;
    public final ReaderState owner;
    public final List<Item> entries;

    public DataGroupInfo(final long startTime, final long endTime, final long length, final int flags, final int version,
                         final int count,
                         final ArrayList<Item> entries,
                         final ReaderState owner)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.count = count;
        this.flags = flags;
        this.version = version;
        // unmodifiableList wraps without copying, so later changes to the ArrayList passed in
        // still show through this field.
        this.entries = entries == null ? null : Collections.unmodifiableList(entries);
        this.owner = owner;
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class comparison, so a subclass instance is never equal, though the class is final
        // anyway.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final DataGroupInfo other = (DataGroupInfo) obj;
        if (count != other.count)
        {
            return false;
        }
        if (length != other.length)
        {
            return false;
        }
        if (endTime != other.endTime)
        {
            return false;
        }
        if (startTime != other.startTime)
        {
            return false;
        }
        if (flags != other.flags)
        {
            return false;
        }
        if (version != other.version)
        {
            return false;
        }
        // Reference comparison: two infos holding distinct but equal ReaderState objects are
        // unequal.
        if (owner != other.owner)
        {
            return false;
        }
        // Null entries equal only null entries.
        if (entries == null)
        {
            if (other.entries != null)
            {
                return false;
            }
        }
        else if (!entries.equals(other.entries))
        {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + flags;
        // Each long is folded to an int by XORing its high and low halves. For example, a length
        // of 0x100000001 contributes 0.
        result = (prime * result) + (int) (length ^ (length >>> 32));
        result = (prime * result) + (int) (endTime ^ (endTime >>> 32));
        result = (prime * result) + (int) (startTime ^ (startTime >>> 32));
        result = (prime * result) + version;
        result = (prime * result) + count;
        result = (prime * result) + ((owner == null) ? 0 : owner.hashCode());
        result = (prime * result) + ((entries == null) ? 0 : entries.hashCode());
        return result;
    }
}
