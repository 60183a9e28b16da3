// Stand-in for the host's com.eldanex.bpm.context.ImportJobProcessContext: a plain bean; the import job is the list of items to import.
package com.eldanex.bpm.context;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.asset.imprt.AssetImportResult;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import java.util.List;

public class ImportJobProcessContext extends ProcessInstanceContext
{
    private ProcessInstanceId processInstanceId;
    private List<String> importJob;
    private AssetImportResult assetImportResult;
    private List<AssetIdentifier> assetIds;

    public ProcessInstanceId getProcessInstanceId()
    {
        return processInstanceId;
    }

    public void setProcessInstanceId(ProcessInstanceId processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }

    public List<String> getImportJob()
    {
        return importJob;
    }

    public void setImportJob(List<String> importJob)
    {
        this.importJob = importJob;
    }

    public void setAssetImportResult(AssetImportResult assetImportResult)
    {
        this.assetImportResult = assetImportResult;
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
