package com.eldanex.mockbpm.server;

import com.eldanex.bpm.EldanexBpmException;
import com.eldanex.bpm.ProcessDefinition;
import com.eldanex.bpm.ProcessDefinitionId;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.ProcessNotification;
import com.eldanex.common.prefs.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The MockBPMServer keeps process definitions and process instances in memory and
 * simulates the bpm engine by running each instantiated process in its own Thread.
 */
public class MockBPMServer
{
    //
    // Static Data Members
    //
    private static final Log log = LogFactory.getLog(MockBPMServer.class);

    //
    // Members
    //
    private Map<ProcessInstanceId,        ProcessInstance> processes;         // Transient Map of process instances.
    /**
     * Keyed by definition id. Lookups by name scan the values.
     */
    private Map<ProcessDefinitionId, MockProcessDefinition> processDefs;      // All defined process definitions.
    private Map<ProcessDefinitionId, ? extends ProcessInstanceContext> processContexts; // Map of processes to Contexts

    private MockProcessDefinition defaultExportPD = null;
    private MockProcessDefinition defaultImportPD = null;
    private MockProcessDefinition defaultCheckInPD = null;
    private MockProcessDefinition defaultAttachContentPD = null;
    private MockProcessDefinition defaultApprovalContentPD = null;
    
    private static int currentprocessId = 10000;

    //
    // Process Definitions
    //
    private static final String IMPORT_ID = "Import";
    private static final String EXPORT_ID = "Export";
    private static final int NUMBER_OF_OBJECTS = 5;

    //
    // Constructors
    //
    public <Context extends ProcessInstanceContext>MockBPMServer()
    {
        this.processes    = new HashMap<ProcessInstanceId, ProcessInstance>();
        this.processContexts = new HashMap<ProcessDefinitionId, Context>();
        this.processDefs  = new HashMap<ProcessDefinitionId, MockProcessDefinition>();
        
        // All deployments share one try block. If one throws, the definitions after it are not
        // deployed, and construction still completes with only the earlier ones.
        try
        {
            this.deployProcessDefinition(getImportProcessDefinition());    // Initialize the default import process definition
            this.deployProcessDefinition(getExportProcessDefinition());    // Initialize the default export process definition
            this.deployProcessDefinition(getTriggerProcessDefinition());   // Initialize the trigger process definition

            // Check-in and attach-content reuse ImportProcess as their runnable. Only their names
            // come from different preferences.
            this.deployProcessDefinition(getCheckInProcessDefinition());   // Initialize the default check-in process definition
            this.deployProcessDefinition(getAttachContentProcessDefinition());   // Initialize the default attach content process definition
            
            this.deployProcessDefinition(getApprovalProcessProcessDefinition());   // Initialize the default approval process definition
        }
        catch(EldanexBpmException e)
        {
            e.printStackTrace();
        }
    }

    //
    // Map of ProcessInstanceIds and ProcessInstances
    //
    private synchronized Map<ProcessInstanceId, ProcessInstance> getProcesses()
    {
        return processes;
    }

    /**
     * Retrieve a process instance by its Id
     * @param processInstanceId the process instance Id
     * @return the ProccessInstance identified by the Id
     * @throws EldanexBpmException Will be thrown if no process is identified by th eprocessInstanceId
     */
    public synchronized <ContextType extends ProcessInstanceContext>
	ProcessInstance<ContextType> retrieveProcessInstance(ProcessInstanceId processInstanceId) throws EldanexBpmException
    {
	ProcessInstance<ContextType> process = this.processes.get(processInstanceId);
	
	// An unknown or null id throws here, while retrieveProcessInstanceStatus returns ERROR.
	if(process == null)
	{
	    throw new EldanexBpmException("MOCK_BPM", "Invalid ProcessInstanceId, no process found with id :" + processInstanceId);
	}
	
	return process;
    }
    
    /**
     * Retrieve a process instance by its Id
     * @param processInstanceId the process instance Id
     * @return the ProccessInstance identified by the Id
     * @throws EldanexBpmException Will be thrown if no process is identified by th eprocessInstanceId
     */
    public synchronized <ContextType extends ProcessInstanceContext>
	ProcessInstance<ContextType> retrieveProcessInstance(ProcessInstanceId processInstanceId, boolean loadProcessContext) throws EldanexBpmException
    {
    	ProcessInstance<ContextType> process = this.processes.get(processInstanceId);
    	
    	if(process == null)
    	{
    	    throw new EldanexBpmException("MOCK_BPM", "Invalid ProcessInstanceId, no process found with id :" + processInstanceId);
    	}
    	
    	return process;
    }

    private long generateId()
    {
        // The instance id counts up from 10000, turned into a String by the callers. Its callers
        // hold the server's lock.
        return currentprocessId++;
    }

    /**
     * Retreives the status of the ProcessInstance identified by the ProcessInstanceId
     * @param processInstanceId
     * @return One of the following values:
     *      <ol>
     * 	       <li>A ProcessStatus as identified by the provided ProcessInstanceId</li>
     *         <li>ProcessStatus.ERROR if no ProcessInstanceId or invalid one is provided (NULL) </li>
     *         </ol>
     */
    public synchronized <ContextType extends ProcessInstanceContext>
	ProcessInstanceStatus retrieveProcessInstanceStatus(ProcessInstanceId processInstanceId)
    {
        ProcessInstance<ContextType> processInstance = null;
        
        // A null or unknown id yields ERROR here instead of throwing, unlike
        // retrieveProcessInstance.
        if( processInstanceId != null &&
            (processInstance = this.processes.get(processInstanceId)) != null )
        {
            return processInstance.getStatus();
        }
        
        return ProcessInstanceStatus.ERROR;
    }

    /**
     * Returns the requested page of the user's process instances having one of the given statuses,
     * newest first.
     */
    public synchronized List<ProcessInstance>
	retrieveProcessInstancesByStatus(ProcessInstanceStatus[] status,
					 int page, int count, String userName)
    {
        List<ProcessInstance> processInstances = new ArrayList<ProcessInstance>();
        processInstances.addAll(this.getProcesses().values());
        
        
        // Instances are ordered newest first, and those with no start time come before all dated
        // ones. Paging depends on this order.
        Collections.sort(processInstances, new Comparator<ProcessInstance>() {
//	     Sort newest first
    	    public int compare(ProcessInstance p1, ProcessInstance p2) {
    		if (p1 == null && p2 == null) return 0;
    		if (p1.getStartDateTime() == null && p2.getStartDateTime() == null) return 0;
    		if (p2.getStartDateTime() == null) return 1;
    		if (p1.getStartDateTime() == null) return -1;
    		return p2.getStartDateTime().compareTo(p1.getStartDateTime());
    	}});
    		    	
        int i = count;
        int currentPageIndex = 1;
        List<ProcessInstance> currentPage = new ArrayList<ProcessInstance> ();
        // Pages are 1-based and hold count matches each. With count 3 and page 2, the 4th to 6th
        // matching instances are returned, and the loop stops as soon as a 7th match is found.
        for(ProcessInstance processInstance : processInstances)
        {
    		boolean isStatusCorrectStatus = ArrayUtils.contains(status, processInstance.getStatus());
    		// userName must not be null. Only instances started by this user whose status is in
    		// the given array count toward paging.
    		if(isStatusCorrectStatus && userName.equals(processInstance.getInitatorId()))
    		{
			if (currentPageIndex == page)
			{
			    currentPage.add(processInstance);
			}
			else if (currentPageIndex > page) return currentPage;
			
		    // i counts down the slots left on the current page. When it reaches zero, the next
		    // match opens a new page.
		    if (--i == 0)
		    {
		    	i = count;
		    	currentPageIndex++;
		    }
    		}
        }

        return currentPage;
    }
    
    public synchronized Long retrieveProcessInstancesCountByStatus(ProcessInstanceStatus[] status,
								    String userName)
    {
        Collection<ProcessInstance> processInstances = this.getProcesses().values();

        long resultCount = 0;
        for(ProcessInstance processInstance : processInstances)
        {
	    boolean isStatusCorrectStatus = ArrayUtils.contains(status, processInstance.getStatus());
	    // This uses the same filter as retrieveProcessInstancesByStatus, so the number of pages is
	    // this total divided by the page size, rounded up.
	    if (isStatusCorrectStatus && userName.equals(processInstance.getInitatorId()))
	    {
		resultCount++;
	    }
        }
        return resultCount;
    }

    /**
     * Instantiates a new Process as identified by the provised ProcesDefinitionId.
     * @param processDefinitionId The process definition identified to instantiate
     * @param context The Context of the process
     * @param loginUserId The user initiating the process.
     * @return The ID of the ProcessInstance
     * @throws EldanexBpmException
     */
    public synchronized <ContextType extends ProcessInstanceContext> ProcessInstanceId
	instantiateProcess(ProcessDefinitionId processDefinitionId, ContextType context, String loginUserId) throws EldanexBpmException
    {
        if (processDefinitionId == null)
        {
	    throw new EldanexBpmException("MOCK_BPM", "ProcessDefinitionId may not be null.");
        }

        ProcessInstance<ContextType> processInstance = null;
        Thread th = null;

        //
        // Locate the process definition and instantiate the process
        //
        MockProcessDefinition processDefinition = this.processDefs.get(processDefinitionId);
            
        if(processDefinition == null)
        {
            throw new EldanexBpmException("MOCK_BPM", "No ProcessDefinition defined for Id [" + processDefinitionId + "]");
        }
    
	String processId = String.valueOf(generateId());
        processInstance = MockBPMObjectFactory.retrieveProcessInstance(context,
								       processDefinitionId.toString(),
								       processId,
								       loginUserId);
    	MockRunnableProcess mockRunnableProcess = processDefinition.getRunnable().newInstance(processInstance.getId(),
											   loginUserId, 
											   this);
    	
    	th = new Thread(mockRunnableProcess);

        //
        // Add to processes map
        //
        this.processes.put(processInstance.getId(), processInstance);
        // The process runs on its own thread and this call does not wait for it to finish.
        th.start();
        
        return processInstance.getId();
    }
    
    public synchronized <ContextType extends ProcessInstanceContext> ProcessInstanceId
	instantiateProcessByName(String processName, ContextType context, String loginUserId) throws EldanexBpmException
    {
        if (processName == null)
        {
	    throw new EldanexBpmException("MOCK_BPM", "ProcessName may not be null.");
        }

        ProcessInstance<ContextType> processInstance = null;
        Thread th = null;

        // This call throws when no definition has the name, so an unknown name surfaces as that
        // exception.
        MockProcessDefinition processDefinition = (MockProcessDefinition) this.retrieveProcessDefinitionByName(processName);
    
        if(processDefinition == null)
        {
            throw new EldanexBpmException("MOCK_BPM", "No ProcessDefinition defined for Name [" + processName + "]");
        }
           
	String processId = String.valueOf(generateId());
        processInstance = MockBPMObjectFactory.retrieveProcessInstance(context,
								       processDefinition.getId().toString(),
								       processId,
								       loginUserId);
    	MockRunnableProcess mockRunnableProcess = processDefinition.getRunnable().newInstance(processInstance.getId(),
											   loginUserId,
											   this);
        th = new Thread(mockRunnableProcess);
    
        //
        // Add to processes map
        //
        this.processes.put(processInstance.getId(), processInstance);
        th.start();
        return processInstance.getId();
    }

    /**
     * Retrieves a collection of ProcessInstance objects
     */
    public synchronized <Context extends ProcessInstanceContext> Collection<ProcessInstance<Context>> retrieveAllProcessInstances()
    {
        // A copy made under the lock, so callers can iterate it while other threads add instances.
        return new ArrayList(this.processes.values());
    }

    /**
     * Retrieves the map of defined process definitions by their Id
     */
    public synchronized Map<ProcessDefinitionId, MockProcessDefinition> retrieveProcessesDefinitions()
    {
        // This returns the internal map itself, so changes made through it alter the deployed
        // definitions.
        return this.processDefs;
    }
    
    public synchronized void deployProcessDefinition(MockProcessDefinition definition) throws EldanexBpmException
    {
	log.info("Deploying ProcessDefinition into MockBPMServer: " + ToStringBuilder.reflectionToString(definition));
	// Definitions are keyed by id, so deploying a second definition with the same id replaces the
	// first.
	this.processDefs.put(definition.getId(), definition);
    }
    
    private MockProcessDefinition getImportProcessDefinition()
    {
        // The definition is built once and cached, so later calls return the same object.
        if( this.defaultImportPD == null )
        {
	    String defaultImport = Preferences.getPreference("BPM", "SERVER", "DEFAULT_IMPORT");
	    
	    this.defaultImportPD = 
	        MockBPMObjectFactory.createProcessDefinition(defaultImport,
							     new ImportProcess());
        }
        
        return this.defaultImportPD;
    }
    
    private MockProcessDefinition getCheckInProcessDefinition()
    {
        if( this.defaultCheckInPD == null )
        {
        String defaultCheckIn = Preferences.getPreference("BPM", "SERVER", "DEFAULT_CHECKIN"); 
        
        this.defaultCheckInPD =
            MockBPMObjectFactory.createProcessDefinition(defaultCheckIn,
                    new ImportProcess());
        }
    
        return this.defaultCheckInPD;
    }
    
    private MockProcessDefinition getAttachContentProcessDefinition()
    {
        if( this.defaultAttachContentPD == null )
        {
        String defaultAttachContent = Preferences.getPreference("BPM", "SERVER", "DEFAULT_ATTACHCONTENT"); 
        
        this.defaultAttachContentPD =
            MockBPMObjectFactory.createProcessDefinition(defaultAttachContent,
                    new ImportProcess());
        }
    
        return this.defaultAttachContentPD;
    }
    
    private MockProcessDefinition getApprovalProcessProcessDefinition()
    {
        if( this.defaultApprovalContentPD == null )
        {
            this.defaultApprovalContentPD =
            MockBPMObjectFactory.createProcessDefinition("Approval Workflow",
                    new ApprovalProcess());
        }
    
        return this.defaultApprovalContentPD;
    }
    
    private MockProcessDefinition getExportProcessDefinition()
    {
        if( this.defaultExportPD == null )
        {
	    String defaultExport = Preferences.getPreference("BPM", "SERVER", "DEFAULT_EXPORT");
	    
	    this.defaultExportPD =
	        MockBPMObjectFactory.createProcessDefinition(defaultExport,
							     new ExportProcess());
        }
        
        return this.defaultExportPD;
    }

    private MockProcessDefinition getTriggerProcessDefinition()
    {
	// Unlike the other defaults, this is not cached, and each call builds a new definition.
	return MockBPMObjectFactory.createProcessDefinition("TRIGGER_PROCESS",
							    new TriggerFieldProcess());
    }
    
    /**
     * Retrieves a ProcessDefinition object identified by its Id
     * @param id the ProcessDefinition Id
     * @throws EldanexBpmException if no processDefinition exists for the provided Id
     */
    public synchronized ProcessDefinition retrieveProcessDefinition(ProcessDefinitionId id) throws EldanexBpmException
    {
	ProcessDefinition processDefinition = this.processDefs.get(id);
	
	if(processDefinition == null)
	{
	    throw new EldanexBpmException("MOCK_BPM", "No ProcessDefinition defined for id [" + id + "]");
	}
	
	return processDefinition;
    }
    
    /**
     * Retrieve ProcessDefinition object from its String name
     * @param name the ProcessDefinition name
     * @throws EldanexBpmException if no process definition can be found
     */
    public synchronized ProcessDefinition retrieveProcessDefinitionByName(String name) throws EldanexBpmException
    {
	Collection<MockProcessDefinition> processDefinitions = this.processDefs.values();
	if (processDefinitions == null)
	    throw new EldanexBpmException("MOCK_BPM", "No ProcessDefinitions defined");

	for(ProcessDefinition processDefinition : processDefinitions)
	{
	    // Definitions are searched in HashMap order, so if two definitions share a name, which one
	    // is returned is not fixed. A null name throws NullPointerException.
	    if (name.equals(processDefinition.getName()))
		return processDefinition;
	}
	throw new EldanexBpmException("MOCK_BPM", "No Process Defineid with the name [" + name + "]");
    }
    
    /**
     * Returns all of the defined ProcessDefinition objects
     */
    public synchronized List<ProcessDefinition> retriveAllProcessDefinitions()
    {
	// This copies the values, so the returned list does not follow later deployments.
	return new ArrayList<ProcessDefinition>(this.processDefs.values());
    }
    
    /**
     * Retrieves mock ProcessNotification objects.
     */
    public List<ProcessNotification> retrieveProcessNotifications() throws EldanexBpmException
    {
        return MockBPMObjectFactory.retrieveProcessNotifications(NUMBER_OF_OBJECTS);
    }
    
    public <ContextType extends ProcessInstanceContext>List<ProcessDefinition> retrieveProcessesDefinitions(Class<ContextType> contextType) throws EldanexBpmException
    {
        return MockBPMObjectFactory.retrieveProcessDefinitions(contextType, NUMBER_OF_OBJECTS);
    }

}
