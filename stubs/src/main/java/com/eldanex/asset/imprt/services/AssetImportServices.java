// Stand-in for the host's AssetImportServices: each item of the job becomes a new asset.
package com.eldanex.asset.imprt.services;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.asset.imprt.AssetImportResult;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.security.SecuritySession;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AssetImportServices
{
    private static final AssetImportServices INSTANCE = new AssetImportServices();

    public static AssetImportServices getInstance()
    {
        return INSTANCE;
    }

    public AssetImportResult performLegacyImportJob(List<String> importJob, SecuritySession session)
            throws BaseTeamsException
    {
        if (importJob == null)
        {
            throw new BaseTeamsException("IMPORT_FAILED", "No import job given.");
        }
        Map<String, AssetIdentifier> assetIds = new LinkedHashMap<String, AssetIdentifier>();
        for (String item : importJob)
        {
            assetIds.put(item, new AssetIdentifier(UUID.randomUUID().toString()));
        }
        AssetImportResult result = new AssetImportResult();
        result.setSuccessfulAssetIdMap(assetIds);
        return result;
    }
}
