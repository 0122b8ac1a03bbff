/*
 * A language option with a string id, a code, a display name, an int id, and selected and visible
 * flags. getId is an alias of getLanguageId and returns the string id, not numericId.
 */
package app.portal.model;

public class Language
{
    private String languageId;
    private String code;
    private String name;
    /**
     * Primitive int, so an unset value reads as 0. toString prints it under the label id, while
     * getId returns languageId instead, so the two "ids" differ.
     */
    private int numericId;
    private boolean selected;
    private boolean visible;

    public Language() { }

    public String getCode()
    {
        return code;
    }

    public int getNumericId()
    {
        return numericId;
    }

    public String getId()
    {
        return getLanguageId();
    }

    public String getLanguageId()
    {
        return languageId;
    }

    public String getName()
    {
        return name;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setNumericId(int id){
        this.numericId = id;
    }

    public void setLanguageId(String languageId)
    {
        this.languageId = languageId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSelected(boolean selectedCurrent)
    {
        selected = selectedCurrent;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override public String toString()
    {
        return "Language{" +
                "languageID='" + languageId + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", id="+numericId +
                ", selected="+ selected +
                '}';
    }
}
