// Stand-in for the host's com.eldanex.metadata.MetadataField: a plain bean.
package com.eldanex.metadata;

public class MetadataField
{
    private String name;
    private String dataType;
    private int dataLength;
    private String defaultValue;
    private String editType;
    private boolean displayable;
    private boolean editable;
    private boolean enabled;
    private boolean required;

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDataType()
    {
        return dataType;
    }

    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }

    public void setDataLength(int dataLength)
    {
        this.dataLength = dataLength;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public String getEditType()
    {
        return editType;
    }

    public void setEditType(String editType)
    {
        this.editType = editType;
    }

    public void setDisplayable(boolean displayable)
    {
        this.displayable = displayable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }
}
