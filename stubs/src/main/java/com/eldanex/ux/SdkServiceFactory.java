// Stand-in for the host's SdkServiceFactory: hands the host's BPM plug-in to the UX layer's services.
package com.eldanex.ux;

import com.eldanex.bpm.BPMServicePlugin;

public class SdkServiceFactory
{
    private final BPMServicePlugin bpmServicePlugin;

    /**
     * The host's part: the BPM plug-in it loaded.
     */
    public SdkServiceFactory(BPMServicePlugin bpmServicePlugin)
    {
        this.bpmServicePlugin = bpmServicePlugin;
    }

    public BPMServicePlugin getBPMServicePlugin()
    {
        return bpmServicePlugin;
    }
}
