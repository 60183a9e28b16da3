// Stand-in for the host's ExportServices: every asset of the list exports into a new directory.
package com.eldanex.export.services;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.export.ExportRequest;
import com.eldanex.export.ExportResult;
import com.eldanex.security.SecuritySession;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ExportServices
{
    private static final ExportServices INSTANCE = new ExportServices();

    public static ExportServices getInstance()
    {
        return INSTANCE;
    }

    public ExportResult performLegacyExport(List<AssetIdentifier> exportList, ExportRequest request,
                                            SecuritySession session) throws BaseTeamsException
    {
        if (exportList == null)
        {
            throw new BaseTeamsException("EXPORT_FAILED", "No assets to export.");
        }
        ExportResult result = new ExportResult();
        result.setExportDirectoryId(UUID.randomUUID().toString());
        result.setListOfSuccessfulAssetId(new ArrayList<AssetIdentifier>(exportList));
        return result;
    }
}
