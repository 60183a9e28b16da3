// Stand-in for the host's com.eldanex.asset.AssetIdentifier: a value class on a String.
package com.eldanex.asset;

public class AssetIdentifier
{
    private final String value;

    public AssetIdentifier(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof AssetIdentifier && java.util.Objects.equals(value, ((AssetIdentifier) other).value);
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
