// Stand-in for the host's ExportTemplateServices: delivery has nowhere to send to here.
package com.eldanex.export.services;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.security.SecuritySession;

public class ExportTemplateServices
{
    private static final ExportTemplateServices INSTANCE = new ExportTemplateServices();

    public static ExportTemplateServices getInstance()
    {
        return INSTANCE;
    }

    public void performDelivery(String exportDirectoryId, String deliveryTemplate, SecuritySession session)
            throws BaseTeamsException
    {
    }
}
