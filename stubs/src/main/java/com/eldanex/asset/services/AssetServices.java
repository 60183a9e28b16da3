// Stand-in for the host's AssetServices: locking has no other user to keep out here.
package com.eldanex.asset.services;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.security.SecuritySession;

public class AssetServices
{
    private static final AssetServices INSTANCE = new AssetServices();

    public static AssetServices getInstance()
    {
        return INSTANCE;
    }

    public void lockAsset(AssetIdentifier assetId, SecuritySession session)
    {
    }
}
