// Stand-in for the host's ProcessServiceImpl: reaches processes through the BPM plug-in that the
// SdkServiceFactory hands it, initialized with the session's login name; an asset-list process exports
// the assets of a snapshot collection that the host's part holds.
package com.eldanex.ux.process.service;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.bpm.BPMServicePlugin;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.ProcessStepStatus;
import com.eldanex.bpm.context.ExportJobProcessContext;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.export.ExportRequest;
import com.eldanex.ux.ImplFactory;
import com.eldanex.ux.SdkServiceFactory;
import com.eldanex.ux.common.bean.ProcessIdentifier;
import com.eldanex.ux.common.bean.RunProcessResultIdentifier;
import com.eldanex.ux.common.bean.SessionIdentifier;
import com.eldanex.ux.login.exception.LoginException;
import com.eldanex.ux.object.bean.SnapshotCollectionIdentifier;
import com.eldanex.ux.process.bean.ProcessSummary;
import com.eldanex.ux.process.bean.RunProcessResult;
import com.eldanex.ux.process.exception.ProcessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProcessServiceImpl
{
    private final ImplFactory implFactory;
    private final SdkServiceFactory sdkServiceFactory;
    private final Map<RunProcessResultIdentifier, String> processNames =
            new ConcurrentHashMap<RunProcessResultIdentifier, String>();
    private final Map<SnapshotCollectionIdentifier, List<AssetIdentifier>> collections =
            new ConcurrentHashMap<SnapshotCollectionIdentifier, List<AssetIdentifier>>();

    public ProcessServiceImpl(ImplFactory implFactory, SdkServiceFactory sdkServiceFactory)
    {
        this.implFactory = implFactory;
        this.sdkServiceFactory = sdkServiceFactory;
    }

    public ImplFactory getImplFactory()
    {
        return implFactory;
    }

    public RunProcessResult runProcess(String processName, ProcessInstanceContext context, SessionIdentifier sessionId,
                                       boolean failOnWarning) throws ProcessException, LoginException
    {
        try
        {
            String instanceId = plugin(sessionId).instantiateProcessByName(processName, context).toString();
            RunProcessResult result = new RunProcessResult();
            result.setId(new RunProcessResultIdentifier(instanceId));
            result.setProcessId(new ProcessIdentifier(instanceId));
            processNames.put(result.getId(), processName);
            return result;
        }
        catch (BaseTeamsException e)
        {
            throw new ProcessException(e);
        }
    }

    public RunProcessResult rerunProcess(RunProcessResultIdentifier runProcessResultIdentifer,
                                         SessionIdentifier sessionId) throws ProcessException, LoginException
    {
        String processName = processNames.get(runProcessResultIdentifer);
        if (processName == null)
        {
            throw new ProcessException("No process was run as " + runProcessResultIdentifer);
        }
        try
        {
            ProcessInstance<ProcessInstanceContext> instance =
                    plugin(sessionId).retrieveProcessInstance(new ProcessInstanceId(runProcessResultIdentifer.toString()));
            return runProcess(processName, instance.getProcessInstanceContext(), sessionId, false);
        }
        catch (BaseTeamsException e)
        {
            throw new ProcessException(e);
        }
    }

    public RunProcessResult createAssetListProcess(String processName, SnapshotCollectionIdentifier collectionId,
                                                   SessionIdentifier loginSessionId) throws ProcessException, LoginException
    {
        List<AssetIdentifier> assets = collectionId == null ? null : collections.get(collectionId);
        if (assets == null)
        {
            throw new ProcessException("No snapshot collection is held as " + collectionId);
        }
        ExportJobProcessContext context = new ExportJobProcessContext();
        context.setExportList(new ArrayList<AssetIdentifier>(assets));
        context.setExportRequest(new ExportRequest());
        return runProcess(processName, context, loginSessionId, false);
    }

    /**
     * The host's part: holds the assets of a snapshot collection.
     */
    public void holdSnapshotCollection(SnapshotCollectionIdentifier collectionId, List<AssetIdentifier> assets)
    {
        collections.put(collectionId, assets);
    }

    public List<ProcessSummary> getProcessSummaryList(SessionIdentifier loginSessionId) throws ProcessException
    {
        return summaries(loginSessionId, ProcessInstanceStatus.values());
    }

    public List<ProcessSummary> getActiveProcessSummaryList(SessionIdentifier loginSessionId) throws ProcessException
    {
        return summaries(loginSessionId, ProcessInstanceStatus.ACTIVE);
    }

    public List<ProcessSummary> getCompletedProcessSummaryList(SessionIdentifier loginSessionId) throws ProcessException
    {
        return summaries(loginSessionId, ProcessInstanceStatus.COMPLETED);
    }

    public Long getActiveProcessSummaryCount(SessionIdentifier loginSessionId) throws ProcessException
    {
        try
        {
            return plugin(loginSessionId).retrieveProcessInstancesCountByStatus(
                    new ProcessInstanceStatus[] { ProcessInstanceStatus.ACTIVE });
        }
        catch (BaseTeamsException e)
        {
            throw new ProcessException(e);
        }
    }

    public String getExportJobStatus(ProcessIdentifier processId, SessionIdentifier sessionId) throws ProcessException
    {
        try
        {
            ProcessInstance<ProcessInstanceContext> instance =
                    plugin(sessionId).retrieveProcessInstance(new ProcessInstanceId(processId.toString()));
            return instance.getStatus().name();
        }
        catch (BaseTeamsException e)
        {
            throw new ProcessException(e);
        }
    }

    public String getImportJobStatus(ProcessIdentifier processId, SessionIdentifier sessionId) throws ProcessException
    {
        return getExportJobStatus(processId, sessionId);
    }

    public boolean setSortingActiveProcess(SessionIdentifier sessionId) throws ProcessException, LoginException
    {
        return setSorting(sessionId, ProcessStepStatus.ACTIVE);
    }

    public boolean setSortingCompletedProcess(SessionIdentifier sessionId) throws ProcessException, LoginException
    {
        return setSorting(sessionId, ProcessStepStatus.COMPLETED);
    }

    public boolean setSortFieldActiveProcess(String fieldName, String recordPlaceholder, SessionIdentifier sessionId)
            throws ProcessException, LoginException
    {
        return setSortField(fieldName, recordPlaceholder, sessionId, ProcessStepStatus.ACTIVE);
    }

    public boolean setSortFieldCompletedProcess(String fieldName, String recordPlaceholder,
                                                SessionIdentifier sessionId) throws ProcessException, LoginException
    {
        return setSortField(fieldName, recordPlaceholder, sessionId, ProcessStepStatus.COMPLETED);
    }

    private boolean setSorting(SessionIdentifier sessionId, ProcessStepStatus status) throws ProcessException
    {
        try
        {
            return plugin(sessionId).setSortingProcess(status);
        }
        catch (BaseTeamsException e)
        {
            throw new ProcessException(e);
        }
    }

    private boolean setSortField(String fieldName, String recordPlaceholder, SessionIdentifier sessionId,
                                 ProcessStepStatus status) throws ProcessException
    {
        try
        {
            return plugin(sessionId).setSortFieldProcess(fieldName, recordPlaceholder, status);
        }
        catch (BaseTeamsException e)
        {
            throw new ProcessException(e);
        }
    }

    private List<ProcessSummary> summaries(SessionIdentifier sessionId, ProcessInstanceStatus... statuses)
            throws ProcessException
    {
        try
        {
            List<ProcessSummary> summaries = new ArrayList<ProcessSummary>();
            for (ProcessInstance instance : plugin(sessionId).retrieveProcessInstancesByStatus(statuses, 1,
                    Integer.MAX_VALUE))
            {
                ProcessSummary summary = new ProcessSummary();
                summary.setId(new ProcessIdentifier(instance.getId().toString()));
                summaries.add(summary);
            }
            return summaries;
        }
        catch (BaseTeamsException e)
        {
            throw new ProcessException(e);
        }
    }

    private BPMServicePlugin plugin(SessionIdentifier sessionId) throws BaseTeamsException, ProcessException
    {
        try
        {
            BPMServicePlugin plugin = sdkServiceFactory.getBPMServicePlugin();
            plugin.initialize(implFactory.getLoginServiceImpl().getSecuritySession(sessionId).getLoginName(), null);
            return plugin;
        }
        catch (LoginException e)
        {
            throw new ProcessException(e);
        }
    }
}
