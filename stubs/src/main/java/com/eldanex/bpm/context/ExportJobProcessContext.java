// Stand-in for the host's com.eldanex.bpm.context.ExportJobProcessContext: a plain bean.
package com.eldanex.bpm.context;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.export.ExportRequest;
import com.eldanex.export.ExportResult;
import java.util.List;

public class ExportJobProcessContext extends ProcessInstanceContext
{
    private List<AssetIdentifier> exportList;
    private ExportRequest exportRequest;
    private String deliveryTemplate;
    private ExportResult exportResult;
    private List<AssetIdentifier> assetIds;

    public List<AssetIdentifier> getExportList()
    {
        return exportList;
    }

    public void setExportList(List<AssetIdentifier> exportList)
    {
        this.exportList = exportList;
    }

    public ExportRequest getExportRequest()
    {
        return exportRequest;
    }

    public void setExportRequest(ExportRequest exportRequest)
    {
        this.exportRequest = exportRequest;
    }

    public String getDeliveryTemplate()
    {
        return deliveryTemplate;
    }

    public void setDeliveryTemplate(String deliveryTemplate)
    {
        this.deliveryTemplate = deliveryTemplate;
    }

    public ExportResult getExportResult()
    {
        return exportResult;
    }

    public void setExportResult(ExportResult exportResult)
    {
        this.exportResult = exportResult;
    }

    public List<AssetIdentifier> getAssetIds()
    {
        return assetIds;
    }

    public void setAssetIds(List<AssetIdentifier> assetIds)
    {
        this.assetIds = assetIds;
    }
}
