// Stand-in for the host's com.eldanex.ux.form.bean.SimpleFormArgument: a plain bean.
package com.eldanex.ux.form.bean;

import com.eldanex.ux.common.bean.TransformerArgumentIdentifier;
import com.eldanex.ux.metadata.bean.MetadataDomainValue;
import com.eldanex.ux.metadata.bean.MetadataField;
import java.util.List;

public class SimpleFormArgument
{
    private TransformerArgumentIdentifier id;
    private int argumentNumber;
    private String dataType;
    private String value;
    private MetadataField field;
    private List<MetadataDomainValue> values;

    public void setId(TransformerArgumentIdentifier id)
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

    public MetadataField getField()
    {
        return field;
    }

    public void setField(MetadataField field)
    {
        this.field = field;
    }

    public void setValues(List<MetadataDomainValue> values)
    {
        this.values = values;
    }
}
