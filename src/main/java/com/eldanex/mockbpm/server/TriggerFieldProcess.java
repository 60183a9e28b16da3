/*
 * Runs a mock trigger job: it fetches its process instance from the mock BPM server, opens a local
 * security session for the stored user, writes a status message into the
 * TriggerFieldProcessContext and marks the instance COMPLETED. A session failure marks it ERROR
 * and registers the exception with BPMExceptionHandler, and any other exception also marks ERROR.
 * The session is then logged out, and the end time is stamped whenever the instance was found.
 */
package com.eldanex.mockbpm.server;

import com.eldanex.bpm.BPMExceptionHandler;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.context.TriggerFieldProcessContext;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.session.services.AuthenticationServices;
import com.eldanex.security.session.services.LocalAuthenticationServices;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TriggerFieldProcess extends MockRunnableProcess
{
	private static final Log log = LogFactory.getLog(TriggerFieldProcess.class);

	public TriggerFieldProcess()
	{
		
	}

	public TriggerFieldProcess(ProcessInstanceId processInstanceId,String userId, MockBPMServer mockBPMServer)
	{
		super(processInstanceId, userId, mockBPMServer);
	}

	/**
	 * Factory hook that builds a configured process for the given id, user and server.
	 */
	@Override
	public MockRunnableProcess newInstance(ProcessInstanceId processInstanceId,String userId, MockBPMServer mockBPMServer)
	{
		return new TriggerFieldProcess(processInstanceId, userId, mockBPMServer);
	}

	@Override
	public void run()
	{
		log.debug("Export Thread Started");
		ProcessInstance<ProcessInstanceContext> instance = null;
		try
		{
			instance = getMockBPMServer().retrieveProcessInstance(getProcessInstanceId());
			log.debug( "instance :" + instance);
			// The cast assumes the stored context is a TriggerFieldProcessContext; otherwise a
			// ClassCastException reaches the outer catch and the instance becomes ERROR.
			TriggerFieldProcessContext context = (TriggerFieldProcessContext) instance.getProcessInstanceContext();
			log.debug( "context :" + context);
			SecuritySession securitySession = null;
			try
			{
		        // If session creation throws, securitySession stays null, so the finally block
		        // skips logout.
		        securitySession = LocalAuthenticationServices.getInstance().createLocalSession(getUserId());
		        context.setStatus("Trigger process ran.");
		        log.debug( "Trigger process ran.");
		        instance.setStatus(ProcessInstanceStatus.COMPLETED);
			}
			catch (BaseTeamsException e)
			{
				instance.setStatus(ProcessInstanceStatus.ERROR);
		        BPMExceptionHandler.setException(instance.getId(), e);
			}
			finally
			{
				if (securitySession != null)
				{
					try
					{
				        AuthenticationServices.getInstance().logout(securitySession);
					}
					catch (BaseTeamsException e)
					{
						// A failed logout is only logged, so it never changes the status already
						// set.
						log.warn("Logout failed: " + e.getDebugMessage());
					}
				}
			}
		}
		catch (Exception e)
		{
			// instance is still null if retrieval itself threw.
			if (instance != null)
			{
				instance.setStatus(ProcessInstanceStatus.ERROR);
			}
			log.debug(e);
		}
		// Set the end date 
		if (instance != null)
		{
			instance.setEndDateTime(Calendar.getInstance());
		}
	}
}
