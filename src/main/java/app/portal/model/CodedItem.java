package app.portal.model;

/**
 * Code and name with a count; count defaults to 0.
 */
public class CodedItem
{
    private String code;
    private String name;
    private int count;

    public CodedItem() { }

    public int getCount()
    {
        return count;
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
