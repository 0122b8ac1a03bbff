package app.portal.model;

/**
 * Id and name with a type code; the type code defaults to 0.
 */
public class CodedItem
{
    private String id;
    private String name;
    private int typeCode;

    public CodedItem() { }

    public int getTypeCode()
    {
        return typeCode;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setTypeCode(int typeCode)
    {
        this.typeCode = typeCode;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
