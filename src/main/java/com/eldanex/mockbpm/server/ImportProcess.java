/*
 * Runs a mock import job for one process instance under a local session for the starting user. It
 * polls the instance's managed directory until the content is staged or no directory is found,
 * then runs the legacy import job and stores its result in the import context. When the result has
 * a success map, its asset ids are copied into the context and the instance becomes COMPLETED
 * after the configured delay. Otherwise the instance becomes ERROR. One BPM/SERVER/DELAY_TIME
 * preference, with a default of 5000 ms, sets both the polling interval and the final wait.
 */
package com.eldanex.mockbpm.server;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.asset.imprt.AssetImportResult;
import com.eldanex.asset.imprt.services.AssetImportServices;
import com.eldanex.bpm.BPMExceptionHandler;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.context.ImportJobProcessContext;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.prefs.Preferences;
import com.eldanex.manageddirectory.ManagedDirectory;
import com.eldanex.manageddirectory.services.ManagedDirectoryServices;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.session.services.AuthenticationServices;
import com.eldanex.security.session.services.LocalAuthenticationServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportProcess extends MockRunnableProcess {

	/**
	 * Preference key shared by the polling interval and the final wait.
	 */
	private static final String TIME = "DELAY_TIME";

	private static final Log log = LogFactory.getLog(ImportProcess.class);

	public ImportProcess(final ProcessInstanceId instanceId,
			final String loginUserId, final MockBPMServer mockBPMServer) {
		super(instanceId, loginUserId, mockBPMServer);
	}

	public ImportProcess() {
	}

	@Override
	public MockRunnableProcess newInstance(
			final ProcessInstanceId processInstanceId, final String userId,
			final MockBPMServer mockBPMServer) {
		return new ImportProcess(processInstanceId, userId, mockBPMServer);
	}

	@Override
	public void run() {

		ProcessInstance<ProcessInstanceContext> instance = null;
		log.debug(" Import Thread Started ");

		try {
			instance = getMockBPMServer().retrieveProcessInstance(
					getProcessInstanceId());
			log.debug("instance :" + instance);

			final ImportJobProcessContext context = (ImportJobProcessContext) instance
					.getProcessInstanceContext();
			log.debug("context :" + context);

			AssetImportResult assetImportResult = null;

			SecuritySession securitySession = null;

			// Read once before the session opens, so the polling loop and the final delay use the
			// same value for the whole run.
			final String delayTimeString = Preferences.getPreference(
					"BPM", "SERVER", TIME, "5000");
			try {

				securitySession = LocalAuthenticationServices.getInstance()
						.createLocalSession(getUserId());

				ManagedDirectory managedDirectory = null;

				// Wait until the managed directory content has been staged
				do {
					managedDirectory = ManagedDirectoryServices.getInstance()
							.retrieveManagedDirectory(
									context.getProcessInstanceId(),
									securitySession);

					// A missing directory ends the wait just like staged content, so the import
					// starts at once. Otherwise the thread sleeps and asks again, with no limit on
					// the number of rounds.
					if (managedDirectory == null
							|| managedDirectory.isContentStaged()) {
						break;
					} else {
						// An interrupt or a non-numeric delay here skips the import. The finally
						// block still logs out, and the outer catch sets ERROR.
						Thread.sleep(Integer.parseInt(delayTimeString));
					}
				} while (true);

				assetImportResult = AssetImportServices.getInstance()
						.performLegacyImportJob(context.getImportJob(),
								securitySession);

				log.debug("result :" + assetImportResult);

			} catch (final BaseTeamsException bte) {
				// A failure in the session, the polling or the import marks ERROR and records the
				// exception under the instance id. Execution then goes on past the finally block.
				log.debug(bte);
				instance.setStatus(ProcessInstanceStatus.ERROR);
				BPMExceptionHandler.setException(instance.getId(),bte);

			} finally {
				if (securitySession != null) {
					try {
						AuthenticationServices.getInstance().logout(
								securitySession);
					} catch (final BaseTeamsException e) {
						log.warn("Logout failed: " + e.getDebugMessage());
					}
				}
			}

			context.setAssetImportResult(assetImportResult);
			// A null success map means ERROR. A non-null map, even an empty one, leads to
			// COMPLETED after the delay, unless the delay is interrupted.
			if (assetImportResult.getSuccessfulAssetIdMap() != null) {
				// Copies the map's values into a new list, so the context holds the asset
				// identifiers as a list.
				final List<AssetIdentifier> assetIds = new ArrayList<AssetIdentifier>(
						assetImportResult.getSuccessfulAssetIdMap().values());
				context.setAssetIds(assetIds);
				if (delayTimeString != null) {
					final Integer delayTime = Integer
							.parseInt(delayTimeString);

					// A zero or negative delay skips the sleep, so the status becomes COMPLETED at
					// once.
					if (delayTime.intValue() > 0) {
						try {
							Thread.sleep(delayTime.intValue());
						} catch (final InterruptedException ie) {
							log.debug(ie);
							instance.setStatus(ProcessInstanceStatus.ERROR);
							Thread.currentThread().interrupt();
							// Rethrown after ERROR is set and the interrupt flag restored, so
							// COMPLETED is skipped and the outer catch logs the interrupt.
							throw ie;
						}
					} 
				} 
				instance.setStatus(ProcessInstanceStatus.COMPLETED);
			} else {
				instance.setStatus(ProcessInstanceStatus.ERROR);
			}
		} catch (Exception e) {
			instance.setStatus(ProcessInstanceStatus.ERROR);
			log.error("Error runing mock import process.", e);
		}

		// Set after the final status, both on success and after errors handled by the outer catch.
		instance.setEndDateTime(Calendar.getInstance());
	}
}
