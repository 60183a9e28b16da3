/*
 * Runs a mock export job for one process instance. It loads the instance from the mock server,
 * then runs the legacy export and the delivery under a local session for the starting user. It
 * stores the result and successful asset ids in the export context and waits a configured delay
 * before marking the instance COMPLETED. Exceptions caught by the outer handler mark it ERROR, and
 * the end time is then set.
 */
package com.eldanex.mockbpm.server;

import com.eldanex.bpm.BPMExceptionHandler;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.context.ExportJobProcessContext;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.prefs.Preferences;
import com.eldanex.export.ExportResult;
import com.eldanex.export.services.ExportServices;
import com.eldanex.export.services.ExportTemplateServices;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.session.services.AuthenticationServices;
import com.eldanex.security.session.services.LocalAuthenticationServices;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportProcess extends MockRunnableProcess {
	private static final Log log = LogFactory.getLog(ExportProcess.class);
	/**
	 * Shared by all instances. A run overwrites it from the BPM/SERVER/DELAY_TIME preference
	 * whenever the lookup returns a value, so 60000 ms holds only until then.
	 */
	static int DELAY_TIME = 60000;

	public ExportProcess(){
		
	}
	public ExportProcess(ProcessInstanceId instanceId, String loginUserId, MockBPMServer mockBPMServer) {
		super(instanceId, loginUserId, mockBPMServer);
	}

	@Override
	public MockRunnableProcess newInstance(ProcessInstanceId processInstanceId, String userId, MockBPMServer mockBPMServer) {
		return new ExportProcess(processInstanceId, userId, mockBPMServer);
	}

	@Override
	public void run() {

		log.debug("Export Thread Started");

		ProcessInstance<ProcessInstanceContext> instance = null;
		try {

			instance = getMockBPMServer().retrieveProcessInstance(getProcessInstanceId());
			log.debug("instance :" + instance);

			ExportJobProcessContext context = (ExportJobProcessContext) instance.getProcessInstanceContext();
			// The export request gets the id of the process instance that drives it before the
			// export runs.
			context.getExportRequest().setProcessInstanceId(instance.getId());

			log.debug("context :" + context);

			ExportResult exportResult = null;

			SecuritySession securitySession = null;
			try {
				securitySession = LocalAuthenticationServices.getInstance().createLocalSession(getUserId());
				exportResult = ExportServices.getInstance().performLegacyExport(context.getExportList(),
						context.getExportRequest(), securitySession);

				log.debug("result :" + exportResult);

				ExportTemplateServices.getInstance().performDelivery(exportResult.getExportDirectoryId(),
						context.getDeliveryTemplate(), securitySession);

			} catch (BaseTeamsException e1) {
				// A failure in the session, export or delivery marks ERROR and records the
				// exception under the instance id through BPMExceptionHandler.
				instance.setStatus(ProcessInstanceStatus.ERROR);
				BPMExceptionHandler.setException(instance.getId(), e1);

			} finally {
				// The session is logged out whether or not the export succeeded. A logout failure
				// is only logged.
				if (securitySession != null) {
					try {
						AuthenticationServices.getInstance().logout(securitySession);
					} catch (BaseTeamsException e) {
						log.warn("Logout failed: " + e.getDebugMessage());
					}
				}
			}
			context.setExportResult(exportResult);
			context.setAssetIds(exportResult.getListOfSuccessfulAssetId());

			String delayTime = Preferences.getPreference("BPM", "SERVER", "DELAY_TIME",
					"5000");

			if (delayTime != null) {
				// A non-numeric value makes parseInt throw NumberFormatException, which the outer
				// catch turns into ERROR.
				DELAY_TIME = Integer.parseInt(delayTime);
			}

			try {

				Thread.sleep(DELAY_TIME);
			} catch (InterruptedException e) {
				// Sets ERROR, restores the interrupt flag and rethrows, so COMPLETED is skipped
				// and the outer catch runs.
				instance.setStatus(ProcessInstanceStatus.ERROR);
				log.debug(e);
				Thread.currentThread().interrupt();
				throw e;
			}
			instance.setStatus(ProcessInstanceStatus.COMPLETED);
		} catch (Exception e) {
			instance.setStatus(ProcessInstanceStatus.ERROR);
			log.debug(e);
		}
		instance.setEndDateTime(Calendar.getInstance());
	}
}
