// Stand-in for the host's com.eldanex.export.ExportResult: a plain bean.
package com.eldanex.export;

import com.eldanex.asset.AssetIdentifier;
import java.util.List;

public class ExportResult
{
    private String exportDirectoryId;
    private List<AssetIdentifier> listOfSuccessfulAssetId;

    public String getExportDirectoryId()
    {
        return exportDirectoryId;
    }

    public void setExportDirectoryId(String exportDirectoryId)
    {
        this.exportDirectoryId = exportDirectoryId;
    }

    public List<AssetIdentifier> getListOfSuccessfulAssetId()
    {
        return listOfSuccessfulAssetId;
    }

    public void setListOfSuccessfulAssetId(List<AssetIdentifier> listOfSuccessfulAssetId)
    {
        this.listOfSuccessfulAssetId = listOfSuccessfulAssetId;
    }
}
