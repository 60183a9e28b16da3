// Stand-in for the host's com.eldanex.metadata.DomainValue: a plain bean.
package com.eldanex.metadata;

public class DomainValue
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
