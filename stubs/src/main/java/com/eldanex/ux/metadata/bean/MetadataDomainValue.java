// Stand-in for the host's com.eldanex.ux.metadata.bean.MetadataDomainValue: a plain bean.
package com.eldanex.ux.metadata.bean;

public class MetadataDomainValue
{
    private String displayValue;
    private String fieldValue;

    public void setDisplayValue(String displayValue)
    {
        this.displayValue = displayValue;
    }

    public void setFieldValue(String fieldValue)
    {
        this.fieldValue = fieldValue;
    }
}
