/*
 * Abstract base for Runnable, Serializable tasks that carry a process instance id, a user id and a
 * MockBPMServer; MockProcessDefinition holds one, and subclasses implement run and newInstance,
 * which takes the same three values as the full constructor.
 */
package com.eldanex.mockbpm.server;

import com.eldanex.bpm.ProcessInstanceId;

import java.io.Serializable;

public abstract class MockRunnableProcess implements Runnable, Serializable
{

    private ProcessInstanceId processInstanceId;
    private String userId;
    private MockBPMServer mockBPMServer;


    /**
     * Leaves all three fields null until the setters are called.
     */
    public MockRunnableProcess()
    {
        super();
    }

    /**
     * Stores the three references as given, with no null checks.
     */
    public MockRunnableProcess(ProcessInstanceId processInstanceId, String userId, MockBPMServer mockBPMServer)
    {
        super();
        this.processInstanceId = processInstanceId;
        this.userId = userId;
        this.mockBPMServer = mockBPMServer;
    }

    /**
     * Abstract, so each subclass decides how these three values reach the task it returns.
     */
    public abstract MockRunnableProcess newInstance(ProcessInstanceId processInstanceId, String userId, MockBPMServer mockBPMServer);
    

    /**
     * @return the processInstanceId
     */
    public ProcessInstanceId getProcessInstanceId()
    {
        return processInstanceId;
    }



    /**
     * @param processInstanceId the processInstanceId to set
     */
    public void setProcessInstanceId(ProcessInstanceId processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }




    /**
     * @return the userId
     */
    public String getUserId()
    {
        return userId;
    }




    /**
     * @return the mockBPMServer
     */
    public MockBPMServer getMockBPMServer()
    {
        return mockBPMServer;
    }




    /**
     * @param mockBPMServer the mockBPMServer to set
     */
    public void setMockBPMServer(MockBPMServer mockBPMServer)
    {
        this.mockBPMServer = mockBPMServer;
    }




    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

}
