/*
 * Builds the placeholder BPM objects the mock server hands out. These are process definitions
 * whose name, description and id all come from one text key, process instances that start ACTIVE
 * at the current time, notifications that carry only a step id, and instance ids based on the
 * context type. The list builders call the single-object builders with the loop index as the key.
 * The factory keeps no state, and each call builds new objects.
 */
package com.eldanex.mockbpm.server;

import com.eldanex.bpm.EldanexBpmException;
import com.eldanex.bpm.ProcessDefinition;
import com.eldanex.bpm.ProcessDefinitionId;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.ProcessNotification;
import com.eldanex.bpm.ProcessStepId;
import com.eldanex.bpm.context.ImportJobProcessContext;
import com.eldanex.security.SecuritySession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MockBPMObjectFactory {

	public static final String IMPORT_CONTEXT_TYPE = "Import";
	public static final String EXPORT_CONTEXT_TYPE = "Export";

	/**
	 * Returns numObject definitions keyed "0", "1" and so on, in order. A count of zero or less
	 * gives an empty list.
	 */
	public static List<ProcessDefinition> retriveAllProcessDefinitions(
			final int numObject) {
		final List<ProcessDefinition> processDefinition = new ArrayList<ProcessDefinition>();
		for (int i = 0; i < numObject; i++) {
			processDefinition.add(MockBPMObjectFactory
					.retriveProcessDefinition(i + ""));
		}
		return processDefinition;
	}

	/**
	 * For diffId "3" the definition is named "3", is described as "Process Definition - 3" and has
	 * the id "3".
	 */
	public static ProcessDefinition retriveProcessDefinition(
			final String diffId) {
		final ProcessDefinition processDefinition = new ProcessDefinition();
		processDefinition.setName(diffId);
		processDefinition.setDescription("Process Definition - " + diffId);
		processDefinition.setProcessDefinitionId(new ProcessDefinitionId(
				diffId));

		return processDefinition;
	}

	public static <ContextType extends ProcessInstanceContext> ProcessInstanceId instantiateProcess(
			final ProcessDefinition process, final ContextType context,
			final SecuritySession session) throws EldanexBpmException {
		// The instance id is the context's toString text, so contexts with the same text get the
		// same id text. The definition and the session are not used.
		return new ProcessInstanceId(context.toString());
	}

	public static <Context extends ProcessInstanceContext> ProcessInstance<Context> retrieveProcessInstance(
			final Context context, final String definitionId,
			final String instanceId, final String userId)
			throws EldanexBpmException {
		final ProcessInstance<Context> instance = new ProcessInstance<Context>();
		instance.setProcessInstanceContext(context);
		instance.setId(new ProcessInstanceId(instanceId));
		// For an ImportJobProcessContext and definitionId "7", the name is
		// "ImportJobProcessContext-7" and the definition id is "ProcessDefinitionId_7".
		instance.setName(context.getClass().getSimpleName() + "-" + definitionId);
		instance.setProcessDefinitionId(new ProcessDefinitionId(
				"ProcessDefinitionId_" + definitionId));
		instance.setStartDateTime(Calendar.getInstance());
		instance.setProcessInstanceContext(context);
		// Every built instance starts ACTIVE, with the start time set to the moment of the call.
		instance.setStatus(ProcessInstanceStatus.ACTIVE);
		instance.setInitatorId(userId);
		return instance;

	}

	public static <ContextType extends ProcessInstanceContext> List<ProcessDefinition> retrieveProcessDefinitions(
			final Class<ContextType> contextType, final int numObject) {

		final List<ProcessDefinition> processDefinition = new ArrayList<ProcessDefinition>();
		for (int i = 0; i < numObject; i++) {
			// Ids use the fully qualified class name plus the index. For ImportJobProcessContext
			// at index 0 the id is "_com.eldanex.bpm.context.ImportJobProcessContext0".
			processDefinition.add(MockBPMObjectFactory.retriveProcessDefinition("_"
					+ contextType.getName() + i));
		}
		return processDefinition;
	}

	public static List<ProcessNotification> retrieveProcessNotifications(
			final int numObj)  {

		final List<ProcessNotification> processSteps = new ArrayList<ProcessNotification>();
		// Notification i carries the step id "Step_i". An empty list comes back when numObj is
		// zero or less.
		for (int i = 0; i < numObj; i++) {
			processSteps.add(MockBPMObjectFactory.retrieveProcessStep(i + ""));
		}

		return processSteps;
	}

	public static ProcessNotification retrieveProcessStep(final String diffId)
			{

		final ProcessNotification step = new ProcessNotification();

		step.setId(new ProcessStepId("Step_" + diffId));

		return step;
	}

	public static <ContextType extends ProcessInstanceContext> ProcessInstanceId retrieveProcessInstanceId(
			final ContextType context, final int id) {
		// Any context that is not an ImportJobProcessContext, including null, gets an Export id.
		// For id 4, an import context gives "ProcessInstanceId_Import_4".
		if (context instanceof ImportJobProcessContext) {													
			return new ProcessInstanceId("ProcessInstanceId_Import_" + id);
		}
		return new ProcessInstanceId("ProcessInstanceId_Export_" + id);
	}

	private static Calendar getCalendarValue() {
		Calendar cal = null;
		final String dateFormat = "yyyyMMddHHmmss";

		final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
		try {
			final Date d = sdf.parse(new Date().toString());

			cal = Calendar.getInstance();
			cal.setTime(d);
		} catch (final ParseException e) {
			// an unparseable date leaves the calendar null
		}
		return cal;
	}
	
	
	/**
	 * Builds the same definition fields as retriveProcessDefinition, but as a
	 * MockProcessDefinition, and attaches the given runnable process to it.
	 */
	public static MockProcessDefinition createProcessDefinition(String diffId, MockRunnableProcess runnable){
		final MockProcessDefinition processDefinition = new MockProcessDefinition();
		processDefinition.setName(diffId);
		processDefinition.setDescription("Process Definition - " + diffId);
		processDefinition.setProcessDefinitionId(new ProcessDefinitionId(
				diffId));
		processDefinition.setRunnable(runnable);

		return processDefinition;
	}
}
