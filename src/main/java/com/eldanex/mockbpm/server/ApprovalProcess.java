package com.eldanex.mockbpm.server;

import com.eldanex.bpm.ProcessInstanceId;

/**
 * Approval processes are placeholders: run does nothing and newInstance always returns null.
 */
public class ApprovalProcess extends MockRunnableProcess {
    @Override
    public MockRunnableProcess newInstance(ProcessInstanceId processInstanceId, String userId, MockBPMServer mockBPMServer) {
	return null;
    }

    @Override
    public void run() {
		// Approval processes perform no work in the mock server.
    }
}
