/*
 * Tests MockBPMService end to end: process definitions, starting instances, how each kind of
 * process ends, paging and counting of instances, the generated step inbox with its notifications,
 * the process graph and failure injection. The class first sets timing system properties, then
 * each test makes its own service for a distinct user and starts instances by definition id or
 * name with a context built by the helpers. Because instances run asynchronously, tests poll with
 * awaitEnd for an instance to finish and with stepOf for a step to appear. The failure test sets
 * its chance properties and clears them in a finally block so the other tests run without injected
 * errors.
 */
package com.eldanex.mockbpm.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.bpm.BPMExceptionHandler;
import com.eldanex.bpm.BpmAuthenticationException;
import com.eldanex.bpm.BpmConnectionException;
import com.eldanex.bpm.EldanexBpmException;
import com.eldanex.bpm.ProcessDefinition;
import com.eldanex.bpm.ProcessDefinitionId;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.ProcessNotification;
import com.eldanex.bpm.ProcessStep;
import com.eldanex.bpm.ProcessStepStatus;
import com.eldanex.bpm.context.ExportJobProcessContext;
import com.eldanex.bpm.context.ImportJobProcessContext;
import com.eldanex.bpm.context.TriggerFieldProcessContext;
import com.eldanex.export.ExportRequest;
import com.eldanex.manageddirectory.ManagedDirectory;
import com.eldanex.manageddirectory.services.ManagedDirectoryServices;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class MockBPMServiceTest
{
    /**
     * Every status, used where a query must match instances in any state.
     */
    private static final ProcessInstanceStatus[] ALL = ProcessInstanceStatus.values();

    @BeforeClass
    public static void fastSettings()
    {
        // Set once, before any test in the class creates a service.
        System.setProperty("BPM.SERVER.DELAY_TIME", "200");
        System.setProperty("BPM.SERVER.PAUSE_TIME", "0");
    }

    static MockBPMService service(String user) throws Exception
    {
        MockBPMService service = new MockBPMService();
        // The second argument is passed as null in every test here.
        service.initialize(user, null);
        return service;
    }

    static ExportJobProcessContext exportOf(String... assetIds)
    {
        ExportJobProcessContext context = new ExportJobProcessContext();
        List<AssetIdentifier> exportList = new ArrayList<AssetIdentifier>();
        for (String assetId : assetIds)
        {
            exportList.add(new AssetIdentifier(assetId));
        }
        context.setExportList(exportList);
        // An empty call gives an empty export list, not null; a null list is what makes an export
        // end in ERROR in the refused-export test.
        context.setExportRequest(new ExportRequest());
        return context;
    }

    static ImportJobProcessContext importOf(ProcessInstanceId directoryId, String... items)
    {
        ImportJobProcessContext context = new ImportJobProcessContext();
        context.setProcessInstanceId(directoryId);
        // A null items array sets a null import job, which the refused imports use; a null
        // directory id gives the import no staging directory to wait on.
        context.setImportJob(items == null ? null : Arrays.asList(items));
        return context;
    }

    static <C extends ProcessInstanceContext> ProcessInstance<C> awaitEnd(MockBPMService service, ProcessInstanceId id)
            throws Exception
    {
        ProcessInstance<C> instance = service.retrieveProcessInstance(id);
        // Polls at most 100 times, 50 ms apart, about 5 s in all, until the status has left ACTIVE
        // and an end time is also set. The same instance object is reread, and it is returned even
        // when the limit runs out, leaving the caller's assertions to fail.
        for (int i = 0; i < 100 && (instance.getStatus() == ProcessInstanceStatus.ACTIVE || instance.getEndDateTime() == null); i++)
        {
            Thread.sleep(50);
        }
        return instance;
    }

    /**
     * Lists the active steps until one is generated for the instance; the list is shared and grows at random.
     */
    static ProcessStep stepOf(MockBPMService service, ProcessInstanceId instanceId) throws Exception
    {
        // Up to 200 scans with no sleep between them; each scan reads only page 1 of at most 10
        // active steps, so a step ranked further down is not found.
        for (int i = 0; i < 200; i++)
        {
            for (ProcessStep step : service.retrieveProcessStepsByStatus(ProcessStepStatus.ACTIVE, 1, 10, "en"))
            {
                if (instanceId.equals(step.getProcessInstanceId()))
                {
                    return step;
                }
            }
        }
        throw new AssertionError("no step generated for " + instanceId);
    }

    @Test
    public void definitionsAreListedAndFoundByIdAndName() throws Exception
    {
        MockBPMService service = service("definer");
        List<String> names = new ArrayList<String>();
        for (ProcessDefinition definition : service.retrieveAllProcessDefinitions())
        {
            names.add(definition.getName());
        }
        // containsAll rather than equality, so further definitions would not fail this check; the
        // failure-injection test expects six in all.
        assertTrue(names.containsAll(Arrays.asList("Import", "Export", "CheckIn", "AttachContent", "TRIGGER_PROCESS",
                "Approval Workflow")));
        assertEquals("Export", service.retrieveProcessesDefinition(new ProcessDefinitionId("Export")).getName());
        assertEquals(new ProcessDefinitionId("CheckIn"), service.retrieveProcessesDefinitionByName("CheckIn").getId());
        // Five definitions are expected to take an export context.
        assertEquals(5, service.retrieveProcessesDefinitions(ExportJobProcessContext.class).size());
        try
        {
            service.retrieveProcessesDefinition(new ProcessDefinitionId("Nope"));
            fail("unknown id");
        }
        catch (EldanexBpmException expected)
        {
        }
        try
        {
            service.retrieveProcessesDefinitionByName("Nope");
            fail("unknown name");
        }
        catch (EldanexBpmException expected)
        {
        }
    }

    @Test
    public void exportByIdAndByNameCompletesWithItsAssets() throws Exception
    {
        MockBPMService service = service("exporter");
        // Both ways of starting must work with the same context type: by definition id and by
        // name.
        ProcessInstanceId byId = service.instantiateProcess(new ProcessDefinitionId("Export"), exportOf("a1", "a2"));
        ProcessInstanceId byName = service.instantiateProcessByName("Export", exportOf("b1", "b2"));

        ProcessInstance<ExportJobProcessContext> first = awaitEnd(service, byId);
        ProcessInstance<ExportJobProcessContext> second = awaitEnd(service, byName);
        assertEquals(ProcessInstanceStatus.COMPLETED, first.getStatus());
        assertEquals(ProcessInstanceStatus.COMPLETED, second.getStatus());
        ExportJobProcessContext context = second.getProcessInstanceContext();
        // The assets come back in the order given, and all of them are reported as successfully
        // exported.
        assertEquals(Arrays.asList(new AssetIdentifier("b1"), new AssetIdentifier("b2")), context.getAssetIds());
        assertEquals(context.getAssetIds(), context.getExportResult().getListOfSuccessfulAssetId());
        // The export request is stamped with the id of the instance that ran it.
        assertEquals(byName, context.getExportRequest().getProcessInstanceId());
        assertNotNull(second.getEndDateTime());
    }

    @Test
    public void refusedExportEndsInErrorWithItsException() throws Exception
    {
        MockBPMService service = service("refused-exporter");
        ExportJobProcessContext refused = exportOf();
        // Clears the list exportOf made, so the run is refused.
        refused.setExportList(null);
        ProcessInstanceId id = service.instantiateProcessByName("Export", refused);
        ProcessInstance<ExportJobProcessContext> instance = awaitEnd(service, id);
        assertEquals(ProcessInstanceStatus.ERROR, instance.getStatus());
        // The failure is kept by BPMExceptionHandler under the instance id, and the instance still
        // gets an end time.
        assertNotNull(BPMExceptionHandler.getException(id));
        assertNotNull(instance.getEndDateTime());
    }

    @Test
    public void importWaitsForStagingThenCompletes() throws Exception
    {
        MockBPMService service = service("importer");
        ProcessInstanceId directoryId = new ProcessInstanceId("staging-import");
        ManagedDirectory directory = new ManagedDirectory();
        // The managed directory is held under the id the import context carries, so the import can
        // see when its content is staged.
        ManagedDirectoryServices.getInstance().holdManagedDirectory(directoryId, directory);

        ProcessInstanceId id = service.instantiateProcessByName("Import", importOf(directoryId, "a.mov", "b.mov"));
        // After 700 ms the import must still be ACTIVE, since nothing in its directory is staged
        // yet.
        Thread.sleep(700);
        assertEquals(ProcessInstanceStatus.ACTIVE, service.retrieveProcessInstance(id).getStatus());
        // Setting the flag on the held directory object is what lets the waiting import finish.
        directory.setContentStaged(true);

        ProcessInstance<ImportJobProcessContext> instance = awaitEnd(service, id);
        assertEquals(ProcessInstanceStatus.COMPLETED, instance.getStatus());
        // Two items in, two asset ids out.
        assertEquals(2, instance.getProcessInstanceContext().getAssetIds().size());
    }

    @Test
    public void checkInAndAttachContentImportAndARefusedImportEndsInError() throws Exception
    {
        MockBPMService service = service("checker");
        // With a null directory id these imports do not wait for staging and complete on their
        // own.
        ProcessInstanceId checkIn = service.instantiateProcessByName("CheckIn", importOf(null, "c.mov"));
        ProcessInstanceId attach = service.instantiateProcessByName("AttachContent", importOf(null, "d.mov", "e.mov"));
        // The cast selects the varargs call with a null array, giving a null import job.
        ProcessInstanceId refused = service.instantiateProcessByName("Import", importOf(null, (String[]) null));

        ProcessInstance<ImportJobProcessContext> attached = awaitEnd(service, attach);
        assertEquals(ProcessInstanceStatus.COMPLETED, awaitEnd(service, checkIn).getStatus());
        assertEquals(ProcessInstanceStatus.COMPLETED, attached.getStatus());
        assertEquals(2, attached.getProcessInstanceContext().getAssetIds().size());
        assertEquals(ProcessInstanceStatus.ERROR, awaitEnd(service, refused).getStatus());
        assertNotNull(BPMExceptionHandler.getException(refused));
    }

    @Test
    public void triggerRunsAndApprovalStaysActive() throws Exception
    {
        MockBPMService service = service("trigger");
        ProcessInstanceId trigger = service.instantiateProcessByName("TRIGGER_PROCESS", new TriggerFieldProcessContext());
        ProcessInstanceId approval = service.instantiateProcessByName("Approval Workflow", new ProcessInstanceContext());

        ProcessInstance<TriggerFieldProcessContext> triggered = awaitEnd(service, trigger);
        assertEquals(ProcessInstanceStatus.COMPLETED, triggered.getStatus());
        assertEquals("Trigger process ran.", triggered.getProcessInstanceContext().getStatus());
        // Approval Workflow must stay ACTIVE even after the trigger started alongside it has
        // completed and 300 ms more have passed.
        Thread.sleep(300);
        assertEquals(ProcessInstanceStatus.ACTIVE, service.retrieveProcessInstance(approval).getStatus());
    }

    @Test
    public void instancesByIdListStatusPageAndCount() throws Exception
    {
        MockBPMService service = service("pager");
        List<ProcessInstanceId> ids = new ArrayList<ProcessInstanceId>();
        for (int i = 0; i < 3; i++)
        {
            ids.add(service.instantiateProcessByName("TRIGGER_PROCESS", new TriggerFieldProcessContext()));
            // The 5 ms gap keeps the three start times apart, so the newest-first order below has
            // no ties.
            Thread.sleep(5);
        }
        for (ProcessInstanceId id : ids)
        {
            awaitEnd(service, id);
        }
        ProcessInstanceStatus[] completed = { ProcessInstanceStatus.COMPLETED };
        // Counts cover only this service's own instances: three completed and none active,
        // although other tests run services too.
        assertEquals(Long.valueOf(3), service.retrieveProcessInstancesCountByStatus(completed));
        assertEquals(Long.valueOf(0), service.retrieveProcessInstancesCountByStatus(new ProcessInstanceStatus[] {
                ProcessInstanceStatus.ACTIVE }));

        // Pages are numbered from 1 and come newest first: with page size 2, page 1 holds the
        // third and second instances and page 2 the first.
        List<ProcessInstance> page1 = service.retrieveProcessInstancesByStatus(completed, 1, 2);
        List<ProcessInstance> page2 = service.retrieveProcessInstancesByStatus(completed, 2, 2);
        assertEquals(Arrays.asList(ids.get(2), ids.get(1)), Arrays.asList(page1.get(0).getId(), page1.get(1).getId()));
        assertEquals(1, page2.size());
        assertEquals(ids.get(0), page2.get(0).getId());
        // Page 3 at size 2 starts at the fifth instance; this service has only three, so it is
        // empty for any status.
        assertTrue(service.retrieveProcessInstancesByStatus(ALL, 3, 2).isEmpty());

        List<ProcessInstanceId> asked = Arrays.asList(ids.get(0), new ProcessInstanceId("unknown"), ids.get(2));
        // Unknown ids are skipped, not reported: three asked, two returned.
        assertEquals(2, service.retrieveProcessInstances(asked).size());
        List<ProcessInstanceId> all = new ArrayList<ProcessInstanceId>();
        for (ProcessInstance<ProcessInstanceContext> instance : service.retrieveAllProcessInstances())
        {
            all.add(instance.getId());
        }
        // containsAll, since the full list may hold more than this test's three.
        assertTrue(all.containsAll(ids));
        try
        {
            service.retrieveProcessInstance(new ProcessInstanceId("unknown"));
            fail("unknown id");
        }
        catch (EldanexBpmException expected)
        {
        }
    }

    @Test
    public void processesStartedTogetherKeepTheirOwnIds() throws Exception
    {
        MockBPMService service = service("crowd");
        Set<ProcessInstanceId> ids = new HashSet<ProcessInstanceId>();
        // Twenty instances started back to back must get twenty distinct ids.
        for (int i = 0; i < 20; i++)
        {
            ids.add(service.instantiateProcessByName("Approval Workflow", new ProcessInstanceContext()));
        }
        assertEquals(20, ids.size());
        // The count over every status equals 20, so this service counts only its own instances.
        assertEquals(Long.valueOf(20), service.retrieveProcessInstancesCountByStatus(ALL));
    }

    @Test
    public void contextIsUpdatedAndANullContextRefused() throws Exception
    {
        MockBPMService service = service("updater");
        ProcessInstanceId id = service.instantiateProcessByName("Approval Workflow", new ProcessInstanceContext());
        TriggerFieldProcessContext context = new TriggerFieldProcessContext();
        // The stored context is replaced by the very object passed in, even one of another context
        // class.
        service.updateProcessContext(id, context, ProcessStepStatus.ACTIVE);
        assertSame(context, service.retrieveProcessInstance(id).getProcessInstanceContext());
        try
        {
            // A null context is refused at start with EldanexBpmException.
            service.instantiateProcessByName("Export", null);
            fail("null context");
        }
        catch (EldanexBpmException expected)
        {
        }
    }

    @Test
    public void inboxStepsAreGeneratedCountedSortedAndFound() throws Exception
    {
        MockBPMService service = service("inbox");
        ProcessInstanceId approval = service.instantiateProcessByName("Approval Workflow", new ProcessInstanceContext());

        // Steps appear asynchronously, so stepOf polls until one for this instance shows up.
        ProcessStep step = stepOf(service, approval);
        List<ProcessStep> active = service.retrieveProcessStepsByStatus(ProcessStepStatus.ACTIVE, 1, 10, "en");
        assertTrue(active.contains(step));
        // The count must equal the size of the first page of up to 10 active steps.
        assertEquals(Long.valueOf(active.size()), service.retrieveProcessStepsCountByStatus(ProcessStepStatus.ACTIVE));
        // Lookup by id returns the same object held in the list.
        assertSame(step, service.retrieveProcessStep(step.getId(), "en"));
        assertTrue(service.retrieveProcessStepsForProcessInstance(approval, 1, 10).contains(step));

        List<ProcessStep> sorted = service.retrieveProcessStepsByStatusWithSort(new ProcessStepStatus[] {
                ProcessStepStatus.ACTIVE, ProcessStepStatus.COMPLETED }, "name", "asc", 1, 10, "en");
        // Although the sort field is name, the check is on start dates: each step must start no
        // earlier than the next one, across active and completed steps together.
        for (int i = 1; i < sorted.size(); i++)
        {
            assertTrue(sorted.get(i - 1).getStartDate().compareTo(sorted.get(i).getStartDate()) >= 0);
        }
    }

    @Test
    public void notificationResponseCompletesTheStepOnce() throws Exception
    {
        MockBPMService service = service("responder");
        ProcessInstanceId approval = service.instantiateProcessByName("Approval Workflow", new ProcessInstanceContext());
        // The service already holds five notifications right after the approval starts, before any
        // of its steps is looked up.
        assertEquals(5, service.retrieveProcessNotifications().size());

        ProcessStep step = stepOf(service, approval);
        ProcessNotification notification = service.retrieveProcessNotification(step.getId());
        // The notification for a step is built once and then returned as the same object.
        assertSame(notification, service.retrieveProcessNotification(step.getId()));

        service.processNotificationResponse(notification);
        // Responding completes the step object in place; it is then listed among completed steps
        // and still found by its id.
        assertEquals(ProcessStepStatus.COMPLETED, step.getStatus());
        assertTrue(service.retrieveProcessStepsByStatus(ProcessStepStatus.COMPLETED, 1, 10, "en").contains(step));
        assertSame("a completed step is found by its id", step, service.retrieveProcessStep(step.getId(), "en"));
        try
        {
            // A second response to the same step fails with a message starting
            // PROCESS_IS_NOT_ACTIVE.
            service.processNotificationResponse(notification);
            fail("step no longer active");
        }
        catch (EldanexBpmException expected)
        {
            assertTrue(expected.getMessage().startsWith("PROCESS_IS_NOT_ACTIVE"));
        }
    }

    @Test
    public void graphIsTheExampleImageUnderTeamsHome() throws Exception
    {
        // The graph must equal the bytes of data/config/ExampleImage.jpg under the directory named
        // by a system property, whatever instance id is asked; that property must be set for the
        // test to run.
        byte[] image = Files.readAllBytes(new File(System.getProperty("TEAMS_HOME"), "data/config/ExampleImage.jpg").toPath());
        assertArrayEquals(image, service("grapher").retrieveProcessInstanceGraph(new ProcessInstanceId("any")));
    }

    @Test
    public void exceptionThrowingServiceThrowsInEachBandOrPasses() throws Exception
    {
        MockBPMService service = new ExceptionThrowingMockBPMService();
        service.initialize("thrower", null);
        String[] chances = { "AUTH_EXCEPTION_CHANCE", "CONN_EXCEPTION_CHANCE", "GENERAL_EXCEPTION_CHANCE" };
        List<Class<?>> expected = Arrays.<Class<?>>asList(BpmAuthenticationException.class,
                BpmConnectionException.class, EldanexBpmException.class);
        try
        {
            // Each pass sets one chance to 100 and the other two to 0, and the call must throw
            // exactly the class paired with that band; getClass equality means a subclass of it
            // would not match.
            for (int band = 0; band < chances.length; band++)
            {
                for (int i = 0; i < chances.length; i++)
                {
                    System.setProperty("BPM.SERVER." + chances[i], i == band ? "100" : "0");
                }
                try
                {
                    service.retrieveAllProcessDefinitions();
                    fail("band " + chances[band]);
                }
                catch (Exception e)
                {
                    assertEquals(expected.get(band), e.getClass());
                }
            }
            // The last pass left the first two chances at 0, so zeroing the general one leaves all
            // three at 0, and the call must succeed with all six definitions.
            System.setProperty("BPM.SERVER.GENERAL_EXCEPTION_CHANCE", "0");
            assertEquals(6, service.retrieveAllProcessDefinitions().size());
            // With every chance at 0, a bare MockBPMException must not throw either.
            new MockBPMException().throwPossible();
        }
        finally
        {
            // Cleared even on failure, so injected errors do not reach other tests in the same
            // JVM.
            for (String chance : chances)
            {
                System.clearProperty("BPM.SERVER." + chance);
            }
        }
    }
}
