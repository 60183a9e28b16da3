/*
 * Simulates the process-step inbox of a process service, while the run, summary, status and sort
 * calls pass straight through to ProcessServiceImpl. Active steps, completed steps and per-step
 * notifications are kept in CacheManager under the EXPORT_TEMPLATES region and filled with
 * randomly generated data. Every read of a step list first passes it through addNewProcessSteps,
 * so looking at steps can also create new ones. A notification response moves its step from the
 * active list to the completed list and stores the submitted notification in place of the
 * generated one. getActiveProcessStepsCount reports the size recorded in an instance field by
 * whichever step list was read last.
 */
package com.elmevia.mock.process.service;

import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.common.cache.CacheManager;
import com.eldanex.security.SecuritySession;
import com.eldanex.ux.ImplFactory;
import com.eldanex.ux.SdkServiceFactory;
import com.eldanex.ux.common.bean.ProcessIdentifier;
import com.eldanex.ux.common.bean.ProcessStepIdentifier;
import com.eldanex.ux.common.bean.RunProcessResultIdentifier;
import com.eldanex.ux.common.bean.SessionIdentifier;
import com.eldanex.ux.common.bean.TransformerArgumentIdentifier;
import com.eldanex.ux.form.bean.SimpleFormArgument;
import com.eldanex.ux.form.bean.SimpleFormState;
import com.eldanex.ux.login.exception.LoginException;
import com.eldanex.ux.metadata.bean.MetadataDomainValue;
import com.eldanex.ux.metadata.bean.MetadataField;
import com.eldanex.ux.object.bean.SnapshotCollectionIdentifier;
import com.eldanex.ux.process.bean.ProcessNotification;
import com.eldanex.ux.process.bean.ProcessStep;
import com.eldanex.ux.process.bean.ProcessSummary;
import com.eldanex.ux.process.bean.ProcessUser;
import com.eldanex.ux.process.bean.RunProcessResult;
import com.eldanex.ux.process.exception.ProcessException;
import com.eldanex.ux.process.service.ProcessServiceImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class MockProcessServiceImpl extends ProcessServiceImpl {

	/**
	 * Size of the list returned by the most recent getActiveProcessSteps or
	 * getCompletedProcessSteps call; it starts at 0 and is not tied to either list alone.
	 */
	private Long count = 0l;
	/**
	 * Seeded from System.nanoTime, so each instance produces a different sequence of generated
	 * steps and form fields.
	 */
	private Random rnd = new Random(System.nanoTime());
	
	public MockProcessServiceImpl(ImplFactory implFactory, SdkServiceFactory sdkServiceFactory) {
		super(implFactory, sdkServiceFactory);
	}
	
	/**
	 * Queries nothing and returns the stored count, so the value only reflects a list after one
	 * was fetched, and after getCompletedProcessSteps it is the completed list's size.
	 */
	public Long getActiveProcessStepsCount(SessionIdentifier sessionId)
			throws ProcessException, LoginException {
		return count;
	}

	/**
	 * This override and the ones down to setSortFieldCompletedProcess only delegate to
	 * ProcessServiceImpl; the simulated behavior is limited to the step and notification methods
	 * below.
	 */
	@Override
	public RunProcessResult rerunProcess(
			RunProcessResultIdentifier runProcessResultIdentifer,
			SessionIdentifier sessionId) throws ProcessException, LoginException {
		return super.rerunProcess(runProcessResultIdentifer, sessionId);
	}

	@Override
	public RunProcessResult runProcess(String processName,
			ProcessInstanceContext context, SessionIdentifier sessionId,
			boolean failOnWarning) throws ProcessException, LoginException {
		return super.runProcess(processName, context, sessionId, failOnWarning);
	}

	@Override
	public RunProcessResult createAssetListProcess(String processName,
			SnapshotCollectionIdentifier collectionId,
			SessionIdentifier loginSessionId) throws ProcessException,
			LoginException {
		return super.createAssetListProcess(processName, collectionId,
				loginSessionId);
	}

	@Override
	public Long getActiveProcessSummaryCount(SessionIdentifier loginSessionId)
			throws ProcessException {
		return super.getActiveProcessSummaryCount(loginSessionId);
	}

	@Override
	public List<ProcessSummary> getActiveProcessSummaryList(
			SessionIdentifier loginSessionId) throws ProcessException {
		return super.getActiveProcessSummaryList(loginSessionId);
	}

	@Override
	public List<ProcessSummary> getCompletedProcessSummaryList(
			SessionIdentifier loginSessionId) throws ProcessException {
		return super.getCompletedProcessSummaryList(loginSessionId);
	}

	@Override
	public String getExportJobStatus(ProcessIdentifier processId,
			SessionIdentifier sessionId) throws ProcessException {
		return super.getExportJobStatus(processId, sessionId);
	}

	@Override
	public String getImportJobStatus(ProcessIdentifier processId,
			SessionIdentifier sessionId) throws ProcessException {
		return super.getImportJobStatus(processId, sessionId);
	}

	@Override
	public List<ProcessSummary> getProcessSummaryList(SessionIdentifier loginSessionId)
			throws ProcessException {
		return super.getProcessSummaryList(loginSessionId);
	}

	@Override
	public boolean setSortingActiveProcess(SessionIdentifier sessionId)
			throws ProcessException, LoginException {
		return super.setSortingActiveProcess(sessionId);
	}

	@Override
	public boolean setSortingCompletedProcess(SessionIdentifier sessionId)
			throws ProcessException, LoginException {
		return super.setSortingCompletedProcess(sessionId);
	}

	@Override
	public boolean setSortFieldActiveProcess(String fieldName,
			String recordPlaceholder, SessionIdentifier sessionId)
			throws ProcessException, LoginException {
		return super.setSortFieldActiveProcess(fieldName, recordPlaceholder, sessionId);
	}

	@Override
	public boolean setSortFieldCompletedProcess(String fieldName,
			String recordPlaceholder, SessionIdentifier sessionId)
			throws ProcessException, LoginException {
		return super.setSortFieldCompletedProcess(fieldName, recordPlaceholder, sessionId);
	}

	/**
	 * The active list is grown at random before it is returned, so two calls in a row can return
	 * different sizes; the resulting size is recorded in count.
	 */
	public List<ProcessStep> getActiveProcessSteps(SessionIdentifier sessionId) throws ProcessException, LoginException {
		List<ProcessStep> activeSteps = addNewProcessSteps(sessionId, getActiveList());
		count = Integer.valueOf(activeSteps.size()).longValue(); 
		return activeSteps;
	}
	
	public List<ProcessStep> getCompletedProcessSteps(SessionIdentifier sessionId) throws ProcessException, LoginException 
	{
		// The same random growth rule is applied here, so newly generated steps are appended to
		// the completed list as well.
		List<ProcessStep> completedSteps = addNewProcessSteps(sessionId, getCompletedList());
		count = Integer.valueOf(completedSteps.size()).longValue();
		return completedSteps;
	}
	
	/**
	 * A random form is generated the first time a step id is requested and stored in the shared
	 * map, so later calls for that id return the same notification until a response replaces it;
	 * the id is not checked against the active list.
	 */
	public ProcessNotification getProcessNotification(ProcessStepIdentifier processStepId, SessionIdentifier sessionId) throws ProcessException, LoginException {
		Map<ProcessStepIdentifier, ProcessNotification> map = getProcessNotificationmMap();
		
		ProcessNotification notification = map.get(processStepId);
		
		if (notification == null) {
			notification = createNotification(processStepId);
			map.put(processStepId, notification);
		}
		
		return notification;
	}

	public void sendProcessNotificationResponse(
			ProcessNotification processNotification, SessionIdentifier sessionId)
			throws ProcessException, LoginException {
		//Move Process Step from Active to Completed and save the notification till later
		ProcessStep processStep = getProcessStep(processNotification.getProcessStepId(), sessionId);
		
		// getProcessStep reads through getActiveProcessSteps, so the lookup itself can add random
		// steps before searching; null means the id is not in the active list.
		if (processStep != null) {
			// Passing the active list through addNewProcessSteps again may add more steps before
			// the found step is removed.
			List<ProcessStep> activeProcesses = addNewProcessSteps(sessionId, getActiveList());
			activeProcesses.remove(processStep);
			
			// The end date is the moment the step is moved to the completed list.
			processStep.setEndDate(Calendar.getInstance());
			getCompletedProcessStep().add(processStep);
						
			// Replaces any generated notification for this id with the submitted one, so
			// getProcessNotification returns the response from now on.
			getProcessNotificationmMap().put(processNotification.getProcessStepId(), processNotification);
		}
		else {
			// Reached both for unknown ids and for steps already moved to completed, since only
			// the active list is searched.
			throw new ProcessException("Process Step is not active.  Not allowed to send response.");
		}
	}
	
	/**
	 * Get-or-create: the map is created and stored in the cache on first use; every notification
	 * read and write in this class goes through it.
	 */
	public Map<ProcessStepIdentifier, ProcessNotification> getProcessNotificationmMap() {
		Map<ProcessStepIdentifier, ProcessNotification> map = (Map<ProcessStepIdentifier, ProcessNotification>) CacheManager.getInstance().getCachedObject("EXPORT_TEMPLATES", "NotificationMap");						
		
		if (map == null) {
			map = new HashMap<ProcessStepIdentifier, ProcessNotification>();
			CacheManager.getInstance().setCachedObject("EXPORT_TEMPLATES", "NotificationMap", map);
		}
		
		return map;
	}
	
	/**
	 * Uses the same cache key as getCompletedList, so both return the list stored under
	 * CompletedProcessSteps.
	 */
	public List<ProcessStep> getCompletedProcessStep() {
		List<ProcessStep> completedSteps = (List<ProcessStep>) CacheManager.getInstance().getCachedObject("EXPORT_TEMPLATES", "CompletedProcessSteps");
		
		if (completedSteps == null) {
			completedSteps = new ArrayList<ProcessStep>();
			CacheManager.getInstance().setCachedObject("EXPORT_TEMPLATES", "CompletedProcessSteps", completedSteps);
		}
		
		return completedSteps;
	}
	
	/**
	 * Same get-or-create pattern as the other cache getters, keyed ActiveProcessSteps.
	 */
	private List<ProcessStep> getActiveList() {
		List<ProcessStep> activeSteps = (List<ProcessStep>) CacheManager.getInstance().getCachedObject("EXPORT_TEMPLATES", "ActiveProcessSteps");
		
		if (activeSteps == null) {
			activeSteps = new ArrayList<ProcessStep>();
			CacheManager.getInstance().setCachedObject("EXPORT_TEMPLATES", "ActiveProcessSteps", activeSteps);
		}
		
		return activeSteps;
	}
	
private List<ProcessStep> getCompletedList() {
	List<ProcessStep> completedSteps = (List<ProcessStep>) CacheManager.getInstance().getCachedObject("EXPORT_TEMPLATES", "CompletedProcessSteps");
		
		if (completedSteps == null) {
			completedSteps = new ArrayList<ProcessStep>();
			CacheManager.getInstance().setCachedObject("EXPORT_TEMPLATES", "CompletedProcessSteps", completedSteps);
		}
		
		return completedSteps;
	}
	
	
	/**
	 * Adds steps to the given list in place and returns that same list, adding less often as the
	 * list grows. Each loop tests stepsToAdd before decrementing, so it runs stepsToAdd + 1 times.
	 */
	public List<ProcessStep> addNewProcessSteps(SessionIdentifier sessionId, List<ProcessStep> activeSteps) {

			if (activeSteps.size() < 2) {
				// nextInt(4) is 0..3, so a list with fewer than 2 steps always gains 1 to 4; for
				// example 0 adds one step and 3 adds four.
				int stepsToAdd = rnd.nextInt(4);
				while (stepsToAdd-- >= 0) {
					ProcessStep processStep = createActiveStep(sessionId);
					activeSteps.add(processStep);
				}
			}
			else {
				if (activeSteps.size() < 10) {
					// From 2 to 9 steps, half the calls add nothing and the rest add 1 or 2 steps.
					if (rnd.nextInt(2) == 0) {
						int stepsToAdd = rnd.nextInt(2);
						while (stepsToAdd-- >= 0) {
							ProcessStep processStep = createActiveStep(sessionId);
							activeSteps.add(processStep);
						}
					}
				}
				else {
					// From 10 steps up, only about one call in six adds 1 or 2 steps, which slows
					// growth without capping it.
					if (rnd.nextInt(6) == 0) {
						int stepsToAdd = rnd.nextInt(2);
						while (stepsToAdd-- >= 0) {
							ProcessStep processStep = createActiveStep(sessionId);
							activeSteps.add(processStep);
						}
					}
				}
			}
			
			return activeSteps;
	}
	
	/**
	 * Linear search by id equality over the active list only, returning null when nothing matches;
	 * going through getActiveProcessSteps means it may add steps and it updates count.
	 */
	public ProcessStep getProcessStep(ProcessStepIdentifier id,
			SessionIdentifier sessionId) throws ProcessException, LoginException {
		List<ProcessStep> activeSteps = getActiveProcessSteps(sessionId);
		
		for (ProcessStep processStep : activeSteps) {
			if (processStep.getId().equals(id)) {
				return processStep;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a notification whose form holds 0 to 19 random arguments.
	 */
	private ProcessNotification createNotification(
			ProcessStepIdentifier processStepId) {
		ProcessNotification processNotification = new ProcessNotification();
		processNotification.setProcessStepId(processStepId);
		
		List<SimpleFormArgument> arguments = new ArrayList<SimpleFormArgument>();
		SimpleFormState simpleFormState = new SimpleFormState();
		simpleFormState.setArguments(arguments);
		
		// This local count shadows the count field, which is left untouched here; the loop tests
		// before decrementing, so a draw of 0 gives an empty form.
		int count = rnd.nextInt(20);
		boolean editable = false;
		while (count-- > 0) {
			SimpleFormArgument simpleFormArgument = createRandomControl();
			if (simpleFormArgument.getField().isEditable()) {
				editable = true;
			}
			arguments.add(simpleFormArgument);
		}
		
		// The form is editable if at least one argument's field is editable, so an empty form is
		// not editable; it is always enabled.
		simpleFormState.setEditable(editable);
		simpleFormState.setEnabled(true);
		processNotification.setForm(simpleFormState);
		return processNotification;
	}
	
	
	
	/**
	 * Every argument gets the same argument number, data type, starting value and id; only the
	 * attached MetadataField and, for some edit types, the value and domain values vary.
	 */
	private SimpleFormArgument createRandomControl() {
		SimpleFormArgument argument = new SimpleFormArgument();
		argument.setArgumentNumber(0);
		argument.setDataType("ALPABETIC");
		argument.setValue("Some Test value");
		argument.setId(new TransformerArgumentIdentifier("atesadsf"));	
		
		MetadataField field = new MetadataField();
		// Data length is 2..51.
		field.setDataLength(rnd.nextInt(50) + 2);
		
		String [] dataTypes = {"CHAR", "FLOAT", "INTEGER", "DATE"};
		field.setDataType("CHAR");
		
		String [] defalutValues = {"A", "1", "#@$^$#%&&", "Test Value", "Antoher test value a bit longer", "Long Test Value that may cause the default text to be greater than the allow length for the field.  This is kid of a miss configuration but would be good to see how it fails."};
		// Picks one of six defaults, one of them longer than any data length produced above (at
		// most 51), then drops it to null one time in five.
		field.setDefaultValue(possibleNull(randomStringSelector(defalutValues)));
		field.setDisplayable(rnd.nextBoolean());
		field.setEditable(rnd.nextBoolean());
		if ("DATE".equals(field.getDataType())) {
			field.setEditType("DATE");
		}
		else {
			String [] editTypes = {"SIMPLE", "TEXTAREA", "PASSWORD", "COMBO", "URLLink"};
			// Each of the five edit types is equally likely.
			field.setEditType(randomStringSelector(editTypes));
		}
		
		
		
		if ("COMBO".equals(field.getEditType())) {
			List<MetadataDomainValue> values = new ArrayList<MetadataDomainValue>();
			// The loop tests before decrementing, so it adds count + 1 values built from the
			// already decremented count; a draw of 2 yields values 1, 0 and -1.
			int count = rnd.nextInt(50);
			while (count-- >= 0) {
				MetadataDomainValue value = new MetadataDomainValue();
				value.setDisplayValue("Value-"+count);
				value.setFieldValue(String.valueOf(count));
				values.add(value);
			}
			argument.setValues(values);
		}
		// URL link fields get a fixed value and name; the name step below skips URLLink fields, so
		// this name is never replaced or nulled.
		if ("URLLink".equals(field.getEditType())) {
			argument.setValue("www.google.com");
			field.setName("A url link to Google.");
		}
		
		field.setEnabled(rnd.nextBoolean());
		field.setRequired(rnd.nextBoolean());
		
		String [] names = {"FieldName1", "A", "Really long name that may cause layout issues in our UX."};
		// Other edit types get one of three names, null one time in five.
		if (!"URLLink".equals(field.getEditType())) {
			field.setName(possibleNull(randomStringSelector(names)));
		}
		
		argument.setField(field);
		
		return argument;
	}

	
	/**
	 * The id is picked from the process summaries that currently exist. With no summaries the
	 * step belongs to no process and the id is null.
	 */
	private ProcessIdentifier selectAnInstance(SessionIdentifier sessionId) {
		
		try {
			//Pull from instances that still exisit.  
			List<ProcessSummary> summaries = this.getProcessSummaryList(sessionId);
			if (summaries.isEmpty()) {
				return null;
			}
			int index = rnd.nextInt(summaries.size());
			return summaries.get(index).getId();
		} catch (ProcessException e) {
			// getProcessSummaryList throws a checked ProcessException, but the callers up through
			// addNewProcessSteps declare none, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * Builds one step assigned to the session's login name and linked to a random existing
	 * process, or to none.
	 */
	private ProcessStep createActiveStep(SessionIdentifier sessionId) {

		
		ProcessIdentifier processIdentifier = selectAnInstance(sessionId);
		SecuritySession securitySession = null;
		try {
			 securitySession = getImplFactory().getLoginServiceImpl().getSecuritySession(sessionId);
		} catch (LoginException e) {
			// Login failures are likewise rethrown unchecked because addNewProcessSteps declares
			// no exceptions.
			throw new RuntimeException(e);
		}
		
		ProcessStep step = new ProcessStep();
		// A random UUID keeps step ids distinct, which the id lookups in getProcessStep and the
		// notification map depend on.
		String uuid = UUID.randomUUID().toString();
		
		step.setId(new ProcessStepIdentifier(uuid));
		step.setProcessIdentifier(processIdentifier);
		step.setAssignedUserId(securitySession.getLoginName());
		// The current user comes from the session and the last user is a fixed sample; each is
		// null one time in five.
		step.setCurrentUser( possibleNull(createUser(securitySession)));
		
		step.setLastUser(possibleNull(createLastUser()));
		
		String [] names = {"Finish 7.0", "Take the day off", "Review Requirements", "Go Home", "Some Really long winded name for a process step that just doesn't seem resonable to deal with, but being the professionals we are we will.", "Null appears to be possible", null};
		// The name array includes a null entry, so about one step in seven has no name.
		step.setName(randomStringSelector(names));

		// generateDates overwrites this start date with one a few minutes earlier.
		step.setStartDate(Calendar.getInstance());
		generateDates(step);
		return step;
	}	
	
	private ProcessUser createUser(SecuritySession session) {
	
		ProcessUser currentUser = new ProcessUser();
		currentUser.setDisplayName(session.getUserFullName());
		currentUser.setName(session.getLoginName());
		
		// The email is the login name with a fixed mail domain appended, and the id is taken from
		// the security session.
		currentUser.setEmail(session.getLoginName()+"@mail.example");
		currentUser.setId(session.getId());
		return currentUser;
	}
	
	private ProcessUser createLastUser() {
		ProcessUser lastUser = new ProcessUser();
		lastUser.setDisplayName("Sample User");
		lastUser.setName("sampleuser");
		
		lastUser.setEmail("sampleuser@mail.example");
		lastUser.setId(2);
		return lastUser;
	}
	
	private <T> T possibleNull(T value) {
		// nextInt(5) == 0 holds for about one call in five, which returns null; otherwise the
		// value comes back unchanged.
		if (rnd.nextInt(5) == 0) {
			value = null;
		}
		return value;
	}
	private String randomStringSelector(String [] values) {
		int count = values.length;
		// Uniform pick; an empty array makes nextInt(0) throw IllegalArgumentException.
		int index = rnd.nextInt(count);
		return values[index];
	}

	
	private void generateDates(ProcessStep step) {
		Calendar duedate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		
		// nextInt(10) - 3 gives -3..6, so the due date lies between 3 minutes before and 6 minutes
		// after now, leaving some steps already overdue; it is null one time in five.
		int amount = rnd.nextInt(10) - 3;
		duedate.add(Calendar.MINUTE, amount);
		
		step.setDueDate(possibleNull(duedate));
		// The start date is 3 to 6 minutes before now, replacing the one set in createActiveStep.
		amount = rnd.nextInt(4) + 3;
		startDate.add(Calendar.MINUTE, -amount);
		step.setStartDate(startDate);
	}
}
