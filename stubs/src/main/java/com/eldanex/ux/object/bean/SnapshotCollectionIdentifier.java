// Stand-in for the host's com.eldanex.ux.object.bean.SnapshotCollectionIdentifier: a value class on a String.
package com.eldanex.ux.object.bean;

public class SnapshotCollectionIdentifier
{
    private final String value;

    public SnapshotCollectionIdentifier(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof SnapshotCollectionIdentifier && java.util.Objects.equals(value, ((SnapshotCollectionIdentifier) other).value);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString()
    {
        return value;
    }
}
