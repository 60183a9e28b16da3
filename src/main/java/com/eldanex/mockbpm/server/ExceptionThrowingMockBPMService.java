/*
 * Wraps every overridden service call in a check that may throw an authentication, connection or
 * general BPM exception before it delegates to the parent mock service. The nested
 * ExceptionThrower keeps a shared number from 0 to 99 and redraws it only after a configurable
 * number of seconds. Calls inside that window therefore all get the same outcome. The number falls
 * into consecutive bands sized by three preference values. A number past all bands makes the call
 * sleep for a configured pause and then go on to the parent. The preferences are read again on
 * each call, so a changed value applies to the next call.
 */
package com.eldanex.mockbpm.server;

import com.eldanex.bpm.EldanexBpmException;
import com.eldanex.bpm.BpmAuthenticationException;
import com.eldanex.bpm.BpmConnectionException;
import com.eldanex.bpm.ProcessDefinition;
import com.eldanex.bpm.ProcessDefinitionId;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.ProcessNotification;
import com.eldanex.bpm.ProcessStepStatus;
import com.eldanex.common.prefs.Preferences;

import java.util.List;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extends the basic Mock BPM Service with the ability to throw pseudo-random exceptions. 
 * The exception throwing is controlled by the BPM/SERVER preferences described on {@link ExceptionThrower}.
 */
public class ExceptionThrowingMockBPMService extends MockBPMService {

	//-------------------------------------------------------------------------
	/*					DATA
	/*-----------------------------------------------------------------------*/
	private static final Log log = LogFactory.getLog(ExceptionThrowingMockBPMService.class);

	//-------------------------------------------------------------------------
	/*					METHODS
	/*-----------------------------------------------------------------------*/

	@Override
	public <ContextType extends ProcessInstanceContext> ProcessInstanceId instantiateProcess(
			ProcessDefinitionId processDefinitionId, ContextType context)
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		// The check runs before delegation. When it throws, the parent's instantiateProcess never
		// runs. When it does not throw, the call has already been delayed by the pause time.
		ExceptionThrower.throwPossibleException();
		return super.instantiateProcess(processDefinitionId, context);
	}

	@Override
	public List<ProcessDefinition> retrieveAllProcessDefinitions()
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveAllProcessDefinitions();
	}

	@Override
	public <Context extends ProcessInstanceContext> List<ProcessInstance<Context>> retrieveAllProcessInstances()
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveAllProcessInstances();
	}


	@Override
	public ProcessDefinition retrieveProcessesDefinition(
			ProcessDefinitionId processDefinitionId)
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveProcessesDefinition(processDefinitionId);
	}

	@Override
	public ProcessDefinition retrieveProcessesDefinitionByName(String name)
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveProcessesDefinitionByName(name);
	}

	@Override
	public <ContextType extends ProcessInstanceContext> List<ProcessDefinition> retrieveProcessesDefinitions(
			Class<ContextType> contextType) throws EldanexBpmException,
			BpmConnectionException, BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveProcessesDefinitions(contextType);
	}

	@Override
	public <ContextType extends ProcessInstanceContext> ProcessInstance<ContextType> retrieveProcessInstance(
			ProcessInstanceId processInstanceId)
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveProcessInstance(processInstanceId);
	}

	@Override
	public List<ProcessInstance> retrieveProcessInstances(
			List<ProcessInstanceId> processInstanceId)
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveProcessInstances(processInstanceId);
	}


	@Override
	public List<ProcessInstance> retrieveProcessInstancesByStatus(
			ProcessInstanceStatus[] status, int page, int count)
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveProcessInstancesByStatus(status, page, count);
	}

	@Override
	public Long retrieveProcessInstancesCountByStatus(
			ProcessInstanceStatus[] status) throws EldanexBpmException,
			BpmConnectionException, BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveProcessInstancesCountByStatus(status);
	}

	@Override
	public List<ProcessNotification> retrieveProcessNotifications()
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		
		ExceptionThrower.throwPossibleException();
		return super.retrieveProcessNotifications();
	}

	@Override
	public void updateProcessContext(ProcessInstanceId processInstanceId,
			ProcessInstanceContext context, ProcessStepStatus status)
			throws EldanexBpmException, BpmConnectionException,
			BpmAuthenticationException {
		ExceptionThrower.throwPossibleException();
		 // When the check throws, the parent's update is skipped, so the context and step status
		 // passed in are never handed on.
		 super.updateProcessContext(processInstanceId, context, status);
	}

	/**
	 * ExceptionThrower relies on configuration values read through {@link Preferences}:
	 * BPM,SERVER,PAUSE_TIME       -- time [seconds] to pause when no exception is thrown
	 * BPM,SERVER,RANDOMNESS       -- time [seconds] between randomizations of the number 0-99
	 * BPM,SERVER,*EXCEPTION_CHANCE -- each exception has a number of values out of 100 that result in that exception being thrown
	 */
	static class ExceptionThrower {
		
		private static final String PAUSE_TIME = "PAUSE_TIME";
		private static final String RANDOMNESS = "RANDOMNESS";
		private static final String GENERAL_EXCEPTION_CHANCE = "GENERAL_EXCEPTION_CHANCE";
		private static final String CONN_EXCEPTION_CHANCE = "CONN_EXCEPTION_CHANCE";
		private static final String AUTH_EXCEPTION_CHANCE = "AUTH_EXCEPTION_CHANCE";
		
		/**
		 * Seeded from the clock when the class is initialized, so the sequence of draws differs
		 * from run to run.
		 */
		static Random random = new Random(System.currentTimeMillis());
		/**
		 * Millisecond time of the last draw. Starting at 0 means the first call always draws a
		 * fresh number.
		 */
		static long lastRandomTime = 0;
		/**
		 * The current number in 0..99. It decides the outcome of every call until the next redraw.
		 */
		static int randomInt = 0;
		
		public static void throwPossibleException() throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException{
			
			// A draw older than RANDOMNESS seconds triggers a new one. With RANDOMNESS 5, a draw
			// made 6 seconds ago is older than checkTime and is replaced, while a draw made 3
			// seconds ago is kept. A value of 0 redraws whenever at least a millisecond has
			// passed.
			long checkTime = System.currentTimeMillis() - 
								getRandomness() * 1000;
			
			if( lastRandomTime <  checkTime ){
				randomInt = random.nextInt( 100 );  
				lastRandomTime = System.currentTimeMillis();
			}
			
			// The bands are laid end to end from 0. With the defaults 20, 20 and 5, numbers 0-19
			// throw an authentication exception, 20-39 a connection exception, 40-44 a general
			// exception, and 45-99 pause instead. Chances that sum to 100 or more leave no number
			// for the pause.
			int authChance = getAuthExceptionChance();
			int connChance = getConnExceptionChance();
			int genChance = getGeneralExceptionChance();

			if(randomInt < authChance){
				throw new BpmAuthenticationException( 
						"MOCK_BPM_AUTHENTICATION_EXCEPETION", 
						"Simulation of a UMS authentication exception. RandomNumber:" + randomInt);
			} else if (randomInt >= authChance && 
					randomInt < authChance +  connChance){
				throw new BpmConnectionException( 
						"MOCK_BPM_CONNECTION_EXCEPETION", 
						"Simulation of a BPM connection exception. RandomNumber:" + randomInt);				
			} else if (randomInt >= authChance +  connChance
					&& randomInt < authChance +  connChance + genChance){
				throw new EldanexBpmException( 
						"MOCK_BPM_EXCEPETION", 
						"Simulation of a general exception. RandomNumber:" + randomInt);
			} else {
				// Reached only when no band matched. After the sleep the caller continues to the
				// parent call.
				pause();
			}
		}
		
		/**
		 * Reads BPM/SERVER/<variableName>. A missing value, or one that is not an integer, gives
		 * defaultValue, and a parse failure is logged. Negative numbers are accepted as they are.
		 */
		private static int retrieveTResourceInt(String variableName, int defaultValue) {
			String preference = Preferences.getPreference(
					"BPM", 
					"SERVER", 
					variableName);
		
			int value = defaultValue;		
			try {
				if(preference != null) {
					value = Integer.parseInt( preference );
				}
			} catch(NumberFormatException e) {
				log.error("Error parsing to int BPM/SERVER/MOCK_PAUSE : " + preference);
			}
			return value;
		}
		
		private static int getPauseTime(){
			return retrieveTResourceInt(PAUSE_TIME, 1);
		}
		private static int getAuthExceptionChance(){
			return retrieveTResourceInt(AUTH_EXCEPTION_CHANCE, 20);
		}
		private static int getConnExceptionChance(){
			return retrieveTResourceInt(CONN_EXCEPTION_CHANCE, 20);
		}
		private static int getGeneralExceptionChance(){
			return retrieveTResourceInt(GENERAL_EXCEPTION_CHANCE, 5);
		}
		/**
		 * Seconds a drawn number stays in effect before a redraw, with a default of 5.
		 */
		private static int getRandomness(){
			return retrieveTResourceInt(RANDOMNESS, 5);
		}

		/**
		 * Sleeps PAUSE_TIME seconds; 0 gives no delay. An interrupt prints the stack trace and
		 * sets the thread's interrupt flag again, and the call then proceeds.
		 */
		private static void pause() {
			try {
				// A negative pause makes Thread.sleep throw IllegalArgumentException, which
				// reaches the service caller unchecked.
				Thread.sleep(getPauseTime() * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
	}
	
}
