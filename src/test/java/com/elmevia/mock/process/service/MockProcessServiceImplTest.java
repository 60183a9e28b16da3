/*
 * Tests MockProcessServiceImpl running over a MockBPMService plug-in, seen through the per-session
 * process API. Each test builds a fresh factory, plug-in and service and logs in a new user, then
 * starts processes through the service and checks what comes back: process summaries and their
 * active or completed split, job status strings, the generated step inbox and the notification
 * round trip. The plug-in is kept in a field so a test can read an instance's context directly,
 * mapping the service's process id to the plug-in's instance id through its string form.
 */
package com.elmevia.mock.process.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.common.cache.CacheManager;
import com.eldanex.bpm.context.ExportJobProcessContext;
import com.eldanex.export.ExportRequest;
import com.eldanex.mockbpm.server.MockBPMService;
import com.eldanex.ux.ImplFactory;
import com.eldanex.ux.SdkServiceFactory;
import com.eldanex.ux.common.bean.ProcessIdentifier;
import com.eldanex.ux.common.bean.SessionIdentifier;
import com.eldanex.ux.object.bean.SnapshotCollectionIdentifier;
import com.eldanex.ux.process.bean.ProcessNotification;
import com.eldanex.ux.process.bean.ProcessStep;
import com.eldanex.ux.process.bean.ProcessSummary;
import com.eldanex.ux.process.bean.RunProcessResult;
import com.eldanex.ux.process.exception.ProcessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MockProcessServiceImplTest
{
    private MockBPMService plugin;
    private MockProcessServiceImpl service;
    private SessionIdentifier sessionId;

    @BeforeClass
    public static void fastSettings()
    {
        // Set once for the class, before any plug-in is created.
        System.setProperty("BPM.SERVER.DELAY_TIME", "200");
    }

    @Before
    public void logIn() throws Exception
    {
        ImplFactory implFactory = new ImplFactory();
        plugin = new MockBPMService();
        service = new MockProcessServiceImpl(implFactory, new SdkServiceFactory(plugin));
        // nanoTime gives each login a user name no earlier test used, so the exact summary counts
        // below see only this test's processes.
        sessionId = implFactory.getLoginServiceImpl().login("user-" + System.nanoTime());
    }

    private RunProcessResult export() throws Exception
    {
        ExportJobProcessContext context = new ExportJobProcessContext();
        // An empty list, not null: the BPM tests show that a null export list ends the run in
        // ERROR.
        context.setExportList(Collections.emptyList());
        context.setExportRequest(new ExportRequest());
        return service.runProcess("Export", context, sessionId, false);
    }

    private static List<ProcessIdentifier> ids(List<ProcessSummary> summaries)
    {
        List<ProcessIdentifier> ids = new ArrayList<ProcessIdentifier>();
        for (ProcessSummary summary : summaries)
        {
            ids.add(summary.getId());
        }
        return ids;
    }

    @Test
    public void processesRunThroughThePluginAndTheSummariesFollowThem() throws Exception
    {
        RunProcessResult export = export();
        // A rerun starts a new process with its own id.
        RunProcessResult rerun = service.rerunProcess(export.getId(), sessionId);
        RunProcessResult approval = service.runProcess("Approval Workflow", new ProcessInstanceContext(), sessionId, false);
        List<AssetIdentifier> assets = List.of(new AssetIdentifier("A-1"), new AssetIdentifier("A-2"));
        // The collection must be held before createAssetListProcess names it; col-6 below was
        // never held and is refused.
        service.holdSnapshotCollection(new SnapshotCollectionIdentifier("col-5"), assets);
        RunProcessResult listed = service.createAssetListProcess("Export", new SnapshotCollectionIdentifier("col-5"),
                sessionId);
        assertNotEquals(export.getProcessId(), rerun.getProcessId());
        // Right after starting, all four processes count as active.
        assertEquals(4, service.getProcessSummaryList(sessionId).size());
        assertEquals(Long.valueOf(4), service.getActiveProcessSummaryCount(sessionId));

        // One second lets the exports finish, while the approval, which does not end on its own,
        // stays active.
        Thread.sleep(1000);
        assertEquals("COMPLETED", service.getExportJobStatus(rerun.getProcessId(), sessionId));
        assertEquals("ACTIVE", service.getImportJobStatus(approval.getProcessId(), sessionId));
        assertTrue(ids(service.getCompletedProcessSummaryList(sessionId)).containsAll(
                List.of(export.getProcessId(), rerun.getProcessId(), listed.getProcessId())));
        // The service's process id, through its string form, is the plug-in's instance id, whose
        // context shows the held assets in order.
        ExportJobProcessContext context = plugin.<ExportJobProcessContext>retrieveProcessInstance(
                new ProcessInstanceId(listed.getProcessId().toString())).getProcessInstanceContext();
        assertEquals(assets, context.getAssetIds());
        // Only the approval remains active, and the active count drops from 4 to 1.
        assertEquals(List.of(approval.getProcessId()), ids(service.getActiveProcessSummaryList(sessionId)));
        assertEquals(Long.valueOf(1), service.getActiveProcessSummaryCount(sessionId));
        try
        {
            service.createAssetListProcess("Export", new SnapshotCollectionIdentifier("col-6"), sessionId);
            fail("the collection was never held");
        }
        catch (ProcessException expected)
        {
        }
        assertTrue(service.setSortingActiveProcess(sessionId) && service.setSortingCompletedProcess(sessionId));
        // An empty second argument is accepted by both sort-field setters.
        assertTrue(service.setSortFieldActiveProcess("name", "", sessionId)
                && service.setSortFieldCompletedProcess("name", "", sessionId));
    }

    @Test
    public void activeStepsGrowFromTheUsersProcesses() throws Exception
    {
        ProcessIdentifier processId = export().getProcessId();
        ProcessStep step = null;
        // Up to 200 reads with no sleep; a step counts only once it belongs to this process and
        // has a current user.
        for (int i = 0; i < 200 && step == null; i++)
        {
            for (ProcessStep each : service.getActiveProcessSteps(sessionId))
            {
                if (processId.equals(each.getProcessIdentifier()) && each.getCurrentUser() != null)
                {
                    step = each;
                }
            }
        }
        List<ProcessStep> active = service.getActiveProcessSteps(sessionId);
        assertEquals(Long.valueOf(active.size()), service.getActiveProcessStepsCount(sessionId));
        // The step found by id is the same object as the one in the list.
        assertSame(step, service.getProcessStep(step.getId(), sessionId));
        // The email doubles as the assertion message, so a failure shows the address that did not
        // end with @mail.example.
        assertTrue(step.getCurrentUser().getEmail(), step.getCurrentUser().getEmail().endsWith("@mail.example"));
    }

    @Test
    public void stepsOfAUserWithoutProcessesBelongToNone() throws Exception
    {
        // Puts an empty step list into the cache under these keys before any step is read.
        CacheManager.getInstance().setCachedObject("EXPORT_TEMPLATES", "ActiveProcessSteps", new ArrayList<ProcessStep>());
        // Even so, at least one active step comes back, and the first has no process identifier,
        // since this user has run nothing.
        List<ProcessStep> active = service.getActiveProcessSteps(sessionId);
        assertTrue(active.size() >= 1);
        assertNull(active.get(0).getProcessIdentifier());
    }

    @Test
    public void notificationIsBuiltOnceAndItsResponseCompletesTheStep() throws Exception
    {
        export();
        // The first active step need not be the export's; any active step can be answered.
        ProcessStep step = service.getActiveProcessSteps(sessionId).get(0);
        ProcessNotification notification = service.getProcessNotification(step.getId(), sessionId);
        // The notification is built on the first call and the same object is returned after that.
        assertSame(notification, service.getProcessNotification(step.getId(), sessionId));

        // A new notification carrying only the step id and the original form is enough to answer
        // the step.
        ProcessNotification response = new ProcessNotification();
        response.setProcessStepId(step.getId());
        response.setForm(notification.getForm());
        service.sendProcessNotificationResponse(response, sessionId);
        assertTrue(service.getCompletedProcessSteps(sessionId).contains(step));
        assertTrue(step.getEndDate() != null);
        // After the response, the stored notification for the step is the response object itself.
        assertSame(response, service.getProcessNotification(step.getId(), sessionId));
        try
        {
            // The step is no longer active, so a second response is refused with ProcessException.
            service.sendProcessNotificationResponse(response, sessionId);
            fail("the step is no longer active");
        }
        catch (ProcessException expected)
        {
        }
    }
}
