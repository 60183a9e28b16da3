// Stand-in for the host's com.eldanex.asset.imprt.AssetImportResult: a plain bean.
package com.eldanex.asset.imprt;

import com.eldanex.asset.AssetIdentifier;
import java.util.Map;

public class AssetImportResult
{
    private Map<String, AssetIdentifier> successfulAssetIdMap;

    public Map<String, AssetIdentifier> getSuccessfulAssetIdMap()
    {
        return successfulAssetIdMap;
    }

    public void setSuccessfulAssetIdMap(Map<String, AssetIdentifier> successfulAssetIdMap)
    {
        this.successfulAssetIdMap = successfulAssetIdMap;
    }
}
