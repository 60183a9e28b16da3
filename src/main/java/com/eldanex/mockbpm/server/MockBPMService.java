/*
 * Implements the BPM plugin contract by passing process definition and instance calls to a shared
 * in-memory MockBPMServer. Process steps and step notifications are instead made up here from
 * random data and kept in CacheManager under region "EXPORT_TEMPLATES" with three keys. Listing or
 * looking up active steps goes through getActiveProcessSteps, which may top up the active list
 * with new steps tied to a randomly chosen active instance. retrieveProcessNotification builds one
 * notification per step id with random form fields, and processNotificationResponse then moves
 * that step from the active list to the completed list and marks its notification completed.
 * initialize should run first, because its login id is passed to the server and written into every
 * generated step.
 */
package com.eldanex.mockbpm.server;

import com.eldanex.bpm.EldanexBpmException;
import com.eldanex.bpm.BPMServicePlugin;
import com.eldanex.bpm.BpmAuthenticationException;
import com.eldanex.bpm.BpmConnectionException;
import com.eldanex.bpm.ProcessDefinition;
import com.eldanex.bpm.ProcessDefinitionId;
import com.eldanex.bpm.ProcessFormArgument;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceCollection;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceRequestCriteria;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.ProcessNotification;
import com.eldanex.bpm.ProcessStep;
import com.eldanex.bpm.ProcessStepCollection;
import com.eldanex.bpm.ProcessStepId;
import com.eldanex.bpm.ProcessStepRequestCriteria;
import com.eldanex.bpm.ProcessStepStatus;
import com.eldanex.bpm.ProcessUser;
import com.eldanex.common.cache.CacheManager;
import com.eldanex.common.config.ConfigurationUtil;
import com.eldanex.metadata.DomainValue;
import com.eldanex.metadata.MetadataField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MockBPMService implements BPMServicePlugin
{

    private static final String COMPLETED_PROCESS_STEPS_KEY = "MockCompletedProcessSteps";
    private static final String NOTIFICATION_MAP_KEY = "MockNotificationMap";
    private static final String ACTIVE_STEPS_KEY = "MockActiveProcessSteps";
    private static final Log log = LogFactory.getLog(MockBPMService.class);
    /**
     * Set only by initialize; until then null is what the server receives and what generated steps
     * and users carry.
     */
    private String _loginUserId = null;
    /**
     * Static, so one server and its state are shared by every instance of this class; it is
     * created lazily by getMockBPMServer or replaced through setMockBPMServer.
     */
    private static MockBPMServer _mockBPMServer;

    /**
     * A null context is rejected before the server is reached; the server receives the login id
     * stored by initialize alongside the definition id and context.
     */
    public <ContextType extends ProcessInstanceContext> ProcessInstanceId instantiateProcess(ProcessDefinitionId processDefinitionId, ContextType context)
            throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        if (context == null)
            throw new EldanexBpmException("MOCK_BPM",
                    "A value for a context is required.");

        return getMockBPMServer().instantiateProcess(processDefinitionId,
                context,
                _loginUserId);
    }

    /**
     * Same null-context rule as instantiateProcess, but the server resolves the definition by its
     * name.
     */
    public <ContextType extends ProcessInstanceContext> ProcessInstanceId instantiateProcessByName(String processName, ContextType context) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        if (context == null)
            throw new EldanexBpmException("MOCK_BPM",
                    "A value for a context is required.");
        return getMockBPMServer().instantiateProcessByName(processName,
                context,
                _loginUserId);
    }

    /**
     * Sets the context on the object the server returns for this id, with no separate save call,
     * so the change persists only if that is the server's own stored instance.
     */
    public void updateProcessContext(ProcessInstanceId processInstanceId, ProcessInstanceContext context, ProcessStepStatus status) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        ProcessInstance processInstance = retrieveProcessInstance(processInstanceId);
        processInstance.setProcessInstanceContext(context);
    }

    public List<ProcessDefinition> retrieveAllProcessDefinitions() throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return getMockBPMServer().retriveAllProcessDefinitions();

    }

    public ProcessDefinition retrieveProcessesDefinition(ProcessDefinitionId processDefinitionId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return getMockBPMServer().retrieveProcessDefinition(processDefinitionId);
    }

    public ProcessDefinition retrieveProcessesDefinitionByName(String name) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return getMockBPMServer().retrieveProcessDefinitionByName(name);
    }

    /**
     * Copies the server's list into a new ArrayList, so adding or removing entries in the result
     * leaves the server's collection as it was.
     */
    public <Context extends ProcessInstanceContext> List<ProcessInstance<Context>> retrieveAllProcessInstances() throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return new ArrayList<ProcessInstance<Context>>(
                getMockBPMServer().<Context>retrieveAllProcessInstances());
    }

    /**
     * Paging and filtering happen in the server with the login id passed along; selectAnInstance
     * also relies on this method to find active instances for new steps.
     */
    public List<ProcessInstance> retrieveProcessInstancesByStatus(ProcessInstanceStatus[] status, int page, int count) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return getMockBPMServer().retrieveProcessInstancesByStatus(status,
                page,
                count,
                _loginUserId);
    }

    @Override
    public Long retrieveProcessInstancesCountByStatus(ProcessInstanceStatus[] status) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return getMockBPMServer().retrieveProcessInstancesCountByStatus(status,
                _loginUserId);
    }

    /**
     * A null context type is rejected with MOCK_BPM before the server is asked for matching
     * definitions.
     */
    public <ContextType extends ProcessInstanceContext> List<ProcessDefinition> retrieveProcessesDefinitions(Class<ContextType> contextType) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        if (contextType == null)
            throw new EldanexBpmException("MOCK_BPM",
                    "Context type is required.");
        return getMockBPMServer().retrieveProcessesDefinitions(contextType);
    }

    public <ContextType extends ProcessInstanceContext> ProcessInstance<ContextType> retrieveProcessInstance(ProcessInstanceId processInstanceId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return getMockBPMServer().retrieveProcessInstance(processInstanceId);
    }

    /**
     * <p>
     * The flag loadProcessContext is used to indicate whether we want to
     * retrieve the Context or not.
     * </p>
     */
    public <ContextType extends ProcessInstanceContext> ProcessInstance<ContextType> retrieveProcessInstance(ProcessInstanceId processInstanceId, boolean loadProcessContext) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return getMockBPMServer().retrieveProcessInstance(processInstanceId,
                loadProcessContext);
    }

    public List<ProcessNotification> retrieveProcessNotifications() throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        return getMockBPMServer().retrieveProcessNotifications();
    }

    /**
     * Ids for which the server throws EldanexBpmException are logged at debug level and skipped,
     * so the result can be shorter than the input and positions need not match. A null list throws
     * NullPointerException.
     */
    public List<ProcessInstance> retrieveProcessInstances(List<ProcessInstanceId> processInstanceId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        List<ProcessInstance> result = new ArrayList<ProcessInstance>();
        for (ProcessInstanceId processId : processInstanceId)
        {
            try
            {
                ProcessInstance pi = getMockBPMServer().retrieveProcessInstance(processId);
                result.add(pi);
            }
            catch (EldanexBpmException e)
            {
                log.debug("No Process instance found for id: " + processId);
            }
        }

        return result;
    }

    /**
     * Creates the static server on first use, so every instance then sees that same server unless
     * setMockBPMServer replaced it earlier.
     */
    protected MockBPMServer getMockBPMServer()
    {
        if (_mockBPMServer == null)
            _mockBPMServer = new MockBPMServer();
        return _mockBPMServer;
    }

    /**
     * @param mockBPMServer
     */
    protected void setMockBPMServer(MockBPMServer mockBPMServer)
    {
        // Assigns the static field, so the given server replaces the shared one for all instances,
        // including ones created before this call.
        MockBPMService._mockBPMServer = mockBPMServer;
    }

    /**
     * The instance id is not used; every call returns the bytes of the same image file under
     * TEAMS_HOME. A missing or unreadable file is rethrown as EldanexBpmException.
     */
    public byte[] retrieveProcessInstanceGraph(ProcessInstanceId processInstanceId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        String filePath = "${TEAMS_HOME}/data/config/ExampleImage.jpg";

        filePath = ConfigurationUtil.expandConfigVariables(filePath);

        File file = new File(filePath);

        byte[] result = null;
        try
        {
            // File.length() is 0 for a missing file, so a missing file is reported only when the
            // FileInputStream constructor throws FileNotFoundException.
            int length = (int)file.length();
            result = new byte[length];
            try (InputStream is = new FileInputStream(file))
            {
                is.read(result, 0, length);
            }
            return result;
        }
        catch (FileNotFoundException e)
        {
            throw new EldanexBpmException("Unable to load graph",
                    "Unable to load image",
                    e);
        }
        catch (IOException e)
        {
            throw new EldanexBpmException("Unable to read image file.",
                    "Unable to read image file.",
                    e);
        }
    }

    /* (non-Javadoc)
     * @see com.eldanex.bpm.BPMServicePlugin#setSortingProcess(com.eldanex.bpm.ProcessStepStatus)
     */
    @Override
    public boolean setSortingProcess(ProcessStepStatus status) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // Reports success for any status without changing how steps are ordered; ordering is
        // applied only in retrieveProcessStepsByStatusWithSort.
        return true;
    }

    /* (non-Javadoc)
     * @see com.eldanex.bpm.BPMServicePlugin#setSortFieldProcess(java.lang.String, java.lang.String, com.eldanex.bpm.ProcessStepStatus)
     */
    @Override
    public boolean setSortFieldProcess(String fieldName, String recordPlaceholder, ProcessStepStatus status) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // Likewise reports success for any field, placeholder and status without storing them.
        return true;
    }

    @Override
    public List<ProcessStep> retrieveProcessStepsByStatus(ProcessStepStatus statuses, int page, int count, String languagePreference) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        List<ProcessStep> result = null;
        // Only ACTIVE selects the active list, which may grow with new random steps and refreshes
        // count; null or any other status yields the completed list, and page, count and language
        // do not narrow it.
        if (statuses != null && ProcessStepStatus.ACTIVE.equals(statuses))
            result = getActiveProcessSteps();
        else
            result = getCompletedProcessStep();

        // The copy lets callers change the returned list without altering the cached active or
        // completed list.
        List<ProcessStep> clonedList = new ArrayList<ProcessStep>();
        clonedList.addAll(result);
        return clonedList;
    }

    /**
     * Size of the active list as measured by getActiveProcessSteps, which listing the active steps
     * and processNotificationResponse go through. It stays 0 until then, and in
     * processNotificationResponse it is taken before the completed step is removed.
     */
    private Long count = 0L;

    @Override
    public Long retrieveProcessStepsCountByStatus(ProcessStepStatus statuses) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // Whatever status is asked for, the answer is the active-list size from the latest
        // getActiveProcessSteps call, so completed steps are not counted.
        return count;
    }

    /* (non-Javadoc)
     * @see com.eldanex.bpm.BPMServicePlugin#retrieveProcessStepsForProcessInstance(com.eldanex.bpm.ProcessInstanceId, int, int)
     */
    @Override
    public List<ProcessStep> retrieveProcessStepsForProcessInstance(ProcessInstanceId processInstanceId, int page, int count) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {

        // Returns the whole active list for any instance, page and count, without adding random
        // steps, and as the list object itself rather than a copy as retrieveProcessStepsByStatus
        // gives.
        return getActiveList();
    }

    /**
     * Seeded from System.nanoTime(), so generated steps, fields and dates differ from run to run
     * and cannot be replayed.
     */
    private Random rnd = new Random(System.nanoTime());

    /* (non-Javadoc)
     * @see com.eldanex.bpm.BPMServicePlugin#retrieveProcessStep(com.eldanex.bpm.ProcessStepId, java.lang.String)
     */
    @Override
    public ProcessStep retrieveProcessStep(ProcessStepId processStepId, String languagePreference) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // Searches the active list as it stands, without generating steps, then the completed
        // list; an id found in neither gives null rather than an exception.
        List<ProcessStep> active = getActiveList();

        for (ProcessStep processStep : active)
            if (processStep.getId().equals(processStepId))
                return processStep;
        List<ProcessStep> completed = getCompletedProcessStep();
        for (ProcessStep processStep : completed)
            if (processStep.getId().equals(processStepId))
                return processStep;

        return null;
    }

    /* (non-Javadoc)
     * @see com.eldanex.bpm.BPMServicePlugin#retrieveProcessNotification(com.eldanex.bpm.ProcessStepId)
     */
    @Override
    public ProcessNotification retrieveProcessNotification(ProcessStepId processStepId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // A notification is created on the first request for a step id and kept in the cached map,
        // so later calls for that id return the same notification with the same random fields; the
        // id need not belong to any known step.
        Map<ProcessStepId, ProcessNotification> map = getProcessNotificationmMap();
        ProcessNotification notification = map.get(processStepId);
        if (notification == null)
        {
            notification = createNotification(processStepId);
            map.put(processStepId,
                    notification);
        }
        // The stored notification gets a new ArrayList holding the same arguments in the same
        // order; the returned object is still the map entry itself.
        List<ProcessFormArgument> arguments = notification.getFormArguments();
        notification.setFormArguments(new ArrayList<ProcessFormArgument>());
        notification.getFormArguments().addAll(arguments);
        return notification;
    }

    /* (non-Javadoc)
     * @see com.eldanex.bpm.BPMServicePlugin#processNotificationResponse(com.eldanex.bpm.ProcessNotification)
     */
    @Override
    public void processNotificationResponse(ProcessNotification processNotification) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // The lookup goes through getActiveProcessSteps, so it can add random steps and sets count
        // before this step is removed; if none are added, 3 active steps leave count at 3 while
        // the list drops to 2.
        ProcessStep processStep = getActiveProcessStep(processNotification.getId());
        // Only the id of the submitted notification is used; this expects
        // retrieveProcessNotification to have been called for the id first, since the status is
        // set on that stored entry.
        ProcessNotification currentNotification = getProcessNotificationmMap().get(processNotification.getId());
        if (processStep != null)
        {
            List<ProcessStep> activeProcesses = getActiveList();
            // End date is now; the step is appended to the completed list before it is removed
            // from the active one, and the same notification object is put back under its id.
            processStep.setEndDate(Calendar.getInstance());
            processStep.setStatus(ProcessStepStatus.COMPLETED);
            currentNotification.setStatus(ProcessStepStatus.COMPLETED);
            getCompletedProcessStep().add(processStep);
            activeProcesses.remove(processStep);
            getProcessNotificationmMap().put(processNotification.getId(),
                    currentNotification);
        }
        else
        {
            // Steps already completed and ids never generated both land here, because the lookup
            // covers active steps only.
            throw new EldanexBpmException("PROCESS_IS_NOT_ACTIVE",
                    "Process Step is not active.  Not allowed to send response.");
        }

    }

    private List<ProcessStep> getCompletedProcessStep()
    {
        // Created empty and stored under its own key on first use; in this class steps are only
        // appended to it, by processNotificationResponse, and never removed.
        List<ProcessStep> completedSteps = (List<ProcessStep>)CacheManager.getInstance().getCachedObject("EXPORT_TEMPLATES",
                COMPLETED_PROCESS_STEPS_KEY);
        if (completedSteps == null)
        {
            completedSteps = new ArrayList<ProcessStep>();
            CacheManager.getInstance().setCachedObject("EXPORT_TEMPLATES",
                    COMPLETED_PROCESS_STEPS_KEY,
                    completedSteps);
        }
        return completedSteps;
    }

    /**
     * @param processStepId
     */
    private ProcessNotification createNotification(ProcessStepId processStepId)
    {
        ProcessNotification processNotification = new ProcessNotification();
        processNotification.setStatus(ProcessStepStatus.ACTIVE);
        processNotification.setId(processStepId);
        List<ProcessFormArgument> arguments = new ArrayList<ProcessFormArgument>();
        // nextInt(20) gives 0 to 19, and the post-decrement loop runs exactly that many times, so
        // a notification can have no form arguments at all.
        int count = rnd.nextInt(20);

        while (count-- > 0)
        {
            ProcessFormArgument simpleFormArgument = createRandomControl();
            arguments.add(simpleFormArgument);
        }
        processNotification.setFormArguments(arguments);
        return processNotification;
    }

    private ProcessFormArgument createRandomControl()
    {
        ProcessFormArgument argument = new ProcessFormArgument();
        // Every argument gets the same number, id, data type and value; only the attached field
        // varies, plus the value for link fields and domain values for list edit types.
        argument.setArgumentNumber(0);
        argument.setDataType("ALPABETIC");
        argument.setValue("Some Test value");
        argument.setId("atesadsf");
        MetadataField field = new MetadataField();
        // Data length ranges from 2 to 51.
        field.setDataLength(rnd.nextInt(50) + 2);
        String[] dataTypes = { "CHAR", "FLOAT", "INTEGER", "DATE" };
        // Never format as anything but a CHAR for now
        field.setDataType("CHAR");
        String[] defalutValues = { "A",
        "1",
        "#@$^$#%&&",
        "Test Value",
        "Antoher test value a bit longer",
        "Long Test Value that may cause the default text to be greater than the allow length for the field.  This is kid of a miss configuration but would be good to see how it fails." };
        // The chosen default is replaced by null one time in five.
        field.setDefaultValue(possibleNull(randomStringSelector(defalutValues)));
        field.setDisplayable(rnd.nextBoolean());
        field.setEditable(rnd.nextBoolean());
        // Because the data type above is CHAR, the edit type is drawn from the six-entry list,
        // each with chance 1 in 6.
        if ("DATE".equals(field.getDataType()))
        {
            field.setEditType("DATE");
        }
        else
        {
            String[] editTypes = { "SIMPLE", "TEXTAREA", "PASSWORD", "COMBO", "URLLink", "DISPOSITION" };

            field.setEditType(randomStringSelector(editTypes));
        }
        if ("COMBO".equals(field.getEditType()) || "DISPOSITION".equals(field.getEditType()))
        {// Create field values
            List<DomainValue> values = new ArrayList<DomainValue>();
            // The test count-- >= 0 runs count + 1 times, giving 1 to 50 values; for count 2 they
            // are Value-1/1, Value-0/0 and Value--1/-1, in that order.
            int count = rnd.nextInt(50);
            while (count-- >= 0)
            {
                DomainValue value = new DomainValue();
                value.setDisplayValue("Value-" + count);
                value.setFieldValue(String.valueOf(count));
                values.add(value);
            }
            argument.setDomainValues(values);
        }
        if ("URLLink".equals(field.getEditType()))
        {
            // The link text is used as the name here, and the name step below is skipped for links
            // so it is kept.
            argument.setValue("www.google.com");
            field.setName("A url link to Google.");
        }
        field.setEnabled(rnd.nextBoolean());
        field.setRequired(rnd.nextBoolean());
        String[] names = {"FieldName1","A","Really long name that may cause layout issues in our UX."};
        if (!"URLLink".equals(field.getEditType()))
        {
            // Non-link fields get one of three names, or null one time in five.
            field.setName(possibleNull(randomStringSelector(names)));
        }
        argument.setField(field);
        return argument;
    }

    /**
     * @param id
     */
    private ProcessStep getActiveProcessStep(ProcessStepId id)
    {
        // Goes through getActiveProcessSteps, so a lookup can itself add random steps and refresh
        // count.
        List<ProcessStep> activeSteps = getActiveProcessSteps();
        for (ProcessStep processStep : activeSteps)
            if (processStep.getId().equals(id))
                return processStep;
        return null;
    }

    private List<ProcessStep> getActiveProcessSteps()
    {
        // Tops up the cached list first, then records its size in count for
        // retrieveProcessStepsCountByStatus.
        List<ProcessStep> activeSteps = addNewProcessSteps(getActiveList());
        count = Integer.valueOf(activeSteps.size()).longValue();
        return activeSteps;
    }

    private List<ProcessStep> getActiveList()
    {
        // Created empty and stored under its key on first use; additions and removals elsewhere
        // work on the list returned here and are never written back, so they carry over only as
        // long as the cache hands out that stored object.
        List<ProcessStep> activeSteps = (List<ProcessStep>)CacheManager.getInstance().getCachedObject("EXPORT_TEMPLATES",
                ACTIVE_STEPS_KEY);
        if (activeSteps == null)
        {
            activeSteps = new ArrayList<ProcessStep>();
            CacheManager.getInstance().setCachedObject("EXPORT_TEMPLATES",
                    ACTIVE_STEPS_KEY,
                    activeSteps);
        }
        return activeSteps;
    }

    /**
     * @param activeSteps
     */
    private List<ProcessStep> addNewProcessSteps(List<ProcessStep> activeSteps)
    {

        // Below 2 steps, nextInt(4) with the post-decrement test gives 1 to 4 creation attempts;
        // with 2 to 9 steps a coin flip allows 1 or 2; at 10 or more, or when that flip fails, a 1
        // in 6 chance allows 1 or 2.
        if (activeSteps.size() < 2)
        {
            int stepsToAdd = rnd.nextInt(4);
            while (stepsToAdd-- >= 0)
            {
                ProcessStep processStep = createActiveStep();
                if (processStep != null)
                    activeSteps.add(processStep);
            }
        }
        else if (activeSteps.size() < 10 && rnd.nextInt(2) == 0)
        {
            int stepsToAdd = rnd.nextInt(2);
            while (stepsToAdd-- >= 0)
            {
                ProcessStep processStep = createActiveStep();
                if (processStep != null)
                    activeSteps.add(processStep);
            }
        }

        else if (rnd.nextInt(6) == 0)
        {
            int stepsToAdd = rnd.nextInt(2);
            while (stepsToAdd-- >= 0)
            {
                ProcessStep processStep = createActiveStep();
                if (processStep != null)
                    activeSteps.add(processStep);
            }
        }
        // The same list object comes back, possibly longer; attempts add nothing when no active
        // instance can be chosen.
        return activeSteps;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<ProcessStepId, ProcessNotification> getProcessNotificationmMap()
    {
        // The raw cast is needed because the cache returns Object; the map is created empty and
        // stored on first use.
        Map<ProcessStepId, ProcessNotification> map = (Map)CacheManager.getInstance().getCachedObject("EXPORT_TEMPLATES",
                NOTIFICATION_MAP_KEY);
        if (map == null)
        {
            map = new HashMap<ProcessStepId, ProcessNotification>();
            CacheManager.getInstance().setCachedObject("EXPORT_TEMPLATES",
                    NOTIFICATION_MAP_KEY,
                    map);
        }
        return map;
    }

    private ProcessStep createActiveStep()
    {
        ProcessStep step = null;
        // Without an active instance from the server no step is built and null is returned, which
        // addNewProcessSteps skips.
        ProcessInstanceId processInstanceId = selectAnInstance();
        if (processInstanceId != null)
        {
            step = new ProcessStep();
            String uuid = UUID.randomUUID().toString();
            // Random UUID ids keep each generated step distinct for the id comparisons in the
            // lookups.
            step.setId(new ProcessStepId(uuid));
            step.setProcessInstanceId(processInstanceId);
            step.setAssignedUserId(_loginUserId);
            // Current and last user are each null one time in five.
            step.setCurrentUser(possibleNull(createUser()));
            step.setLastUser(possibleNull(createLastUser()));
            // The list holds seven entries, one of them null, so about one step in seven has no
            // name.
            step.setName(randomStringSelector(new String[] { "Finish 7.0",
                    "Take the day off",
                    "Review Requirements",
                    "Go Home",
                    "Some Really long winded name for a process step that just doesn't seem resonable to deal with, but being the professionals we are we will.",
            "Null appears to be possible",null }));
            // This start date is overwritten by generateDates.
            step.setStartDate(Calendar.getInstance());
            generateDates(step);
        }
        return step;
    }

    private ProcessUser createUser()
    {
        ProcessUser currentUser = new ProcessUser();
        currentUser.setDisplayName(_loginUserId);
        currentUser.setName(_loginUserId);
        // A null login id becomes the text null in the email; the id is always 3.
        currentUser.setEmail(_loginUserId + "@mail.example");
        currentUser.setId(3);
        return currentUser;
    }

    private ProcessUser createLastUser()
    {
        // Fixed values with id 2, independent of the login id.
        ProcessUser lastUser = new ProcessUser();
        lastUser.setDisplayName("Alex");
        lastUser.setName("auser");
        lastUser.setEmail("auser@mail.example");
        lastUser.setId(2);
        return lastUser;
    }

    @SuppressWarnings("unused")
    private <T> T possibleNull(T value)
    {
        // nextInt(5) == 0 holds with probability 1/5, so callers get null about one time in five.
        if (rnd.nextInt(5) == 0)
            value = null;
        return value;
    }

    private String randomStringSelector(String[] values)
    {
        int count = values.length;
        // An empty array would make nextInt(0) throw IllegalArgumentException; every array passed
        // in this class is non-empty.
        int index = rnd.nextInt(count);
        return values[index];
    }

    /**
     * @param step
     */
    private void generateDates(ProcessStep step)
    {
        Calendar duedate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Due date is now plus -3 to 6 minutes, so some steps start out overdue, and one in five
        // has no due date.
        int amount = rnd.nextInt(10) - 3;
        duedate.add(Calendar.MINUTE,
                amount);

        step.setDueDate(possibleNull(duedate));

        // Start date is 3 to 6 minutes in the past, replacing the one set in createActiveStep.
        amount = rnd.nextInt(4) + 3;
        startDate.add(Calendar.MINUTE,
                -amount);
        step.setStartDate(startDate);
    }

    private ProcessInstanceId selectAnInstance()
    {
        try
        {
            // Asks for page 1 with up to 20 ACTIVE instances through
            // retrieveProcessInstancesByStatus, so instances on later pages are never picked.
            ProcessInstanceStatus[] status = { ProcessInstanceStatus.ACTIVE };
            List<ProcessInstance> instances = retrieveProcessInstancesByStatus(status,
                    1,
                    20);
            if (instances != null && instances.size() > 0)
            {
                int index = rnd.nextInt(instances.size());
                return instances.get(index).getId();
            }
        }
        catch (Exception e)
        {
            // Any failure is logged and turned into null, so step generation adds nothing rather
            // than failing the caller.
            log.warn("There was an error randomly choosing an instance.");
        }
        return null;
    }

    @Override
    public void initialize(String loginUserId, String resourceTicket) throws BpmAuthenticationException, BpmConnectionException
    {
        // Only the login id is kept; the resource ticket does not affect later calls.
        _loginUserId = loginUserId;

    }

    @Override
    public List<ProcessStep> retrieveProcessStepsByStatusWithSort(ProcessStepStatus[] status, String sortOrderFieldName, String sortOrder, int page, int count, String prefLanguage) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        List<ProcessStep> result = null;
        List<ProcessStep> clonedList = null;

        boolean hasCompletedStatus = false;
        boolean hasActiveStatus = false;

        // A null status array gives null, not an empty list, while an empty array gives an empty
        // list.
        if (status != null)
        {
            for (ProcessStepStatus stepStatus : status)
            {
                // Statuses other than ACTIVE and COMPLETED are passed over, and duplicates just
                // set the same flag again.
                if (stepStatus.equals(ProcessStepStatus.COMPLETED))
                {
                    hasCompletedStatus = true;
                }
                else if (stepStatus.equals(ProcessStepStatus.ACTIVE))
                {
                    hasActiveStatus = true;
                }
            }
            result = new ArrayList<ProcessStep>();
            if (hasActiveStatus)
            {
                // Active steps come first and may grow the list and refresh count, as in
                // retrieveProcessStepsByStatus.
                result.addAll(getActiveProcessSteps());
            }
            if (hasCompletedStatus)
            {
                result.addAll(getCompletedProcessStep());
            }

            clonedList = new ArrayList<ProcessStep>();
            clonedList.addAll(result);
            // Sorts by newest start date first, whatever sort field, order, page or count is
            // given; if only p2 lacks a start date, p1 is ordered after it.
            Collections.sort(clonedList, new Comparator<ProcessStep>() {
                    @Override
                    public int compare(ProcessStep p1, ProcessStep p2)
                    {
                        if (p1 == null && p2 == null)
                        {
                            return 0;
                        }
                        if (p1.getStartDate() == null && p2.getStartDate() == null)
                        {
                            return 0;
                        }
                        if (p2.getStartDate() == null)
                        {
                            return 1;
                        }
                        return p2.getStartDate().compareTo(p1.getStartDate());
                    }
            });
        }

        return clonedList;
    }

    @Override
    public String getBpmAcessToken() throws BpmConnectionException
    {
        // No token is issued; callers get null.
        return null;
    }

    /**
     * Routing does nothing here; the cached steps stay as they are.
     */
    @Override
    public void routeActiveStep(ProcessInstanceId processInstanceId)
        throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {

    }

    @Override
    public List<ProcessInstance> retrieveProcessInstancesByProcessDataValue(String processDataObject,
     String processDataVariableName,
     String processDataVariableValue,
     boolean loadProcessdata) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // Returns null rather than an empty list for any query.
        return null;
    }

    @Override
    public ProcessInstanceCollection retrieveProcessInstances(ProcessInstanceRequestCriteria criteria)
        throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // Returns null for any criteria.
        return null;
    }

    @Override
    public ProcessStepCollection retrieveInboxItems(ProcessStepRequestCriteria criteria)
        throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException
    {
        // Returns null for any criteria, so callers must handle a null inbox.
        return null;
    }
}
