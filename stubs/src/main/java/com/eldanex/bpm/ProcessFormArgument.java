// Stand-in for the host's com.eldanex.bpm.ProcessFormArgument: a plain bean.
package com.eldanex.bpm;

import com.eldanex.metadata.DomainValue;
import com.eldanex.metadata.MetadataField;
import java.util.List;

public class ProcessFormArgument
{
    private String id;
    private int argumentNumber;
    private String dataType;
    private String value;
    private MetadataField field;
    private List<DomainValue> domainValues;

    public void setId(String id)
    {
        this.id = id;
    }

    public void setArgumentNumber(int argumentNumber)
    {
        this.argumentNumber = argumentNumber;
    }

    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setField(MetadataField field)
    {
        this.field = field;
    }

    public void setDomainValues(List<DomainValue> domainValues)
    {
        this.domainValues = domainValues;
    }
}
