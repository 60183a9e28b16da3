package com.eldanex.mockbpm.server;

import com.eldanex.bpm.ProcessDefinition;

/**
 * Process definition that carries a MockRunnableProcess; its accessors are package-private.
 */
public class MockProcessDefinition extends ProcessDefinition
{

    MockRunnableProcess _runnable;

    /**
     * @return the _runnable
     */
    MockRunnableProcess getRunnable()
    {
        return _runnable;
    }

    /**
     * @param _runnable
     *            the _runnable to set
     */
    void setRunnable(MockRunnableProcess _runnable)
    {
        this._runnable = _runnable;
    }

}
