/*
 * Holds one cached JSON text with the username and type it belongs to and an integer revision. It
 * also has helpers that convert between that text and UTF-8 bytes. The two-argument constructor
 * fills only username and type, so jsonText stays null and revision stays 0 until their setters
 * run.
 */
package app.portal.model;

import java.io.UnsupportedEncodingException;

public class CacheJsonModel {

    private String jsonType;
    private String username;
    private String jsonText;
    private int revision;

    /**
     * Decodes data as UTF-8, and a null array gives null. UTF-8 is a charset every Java platform
     * must support, so the catch branch does not run in practice.
     */
    public String bytesToString(byte[] data)
    {
        try
        {
            return (data == null) ? null : new String(data,"UTF-8");
        }
        catch (UnsupportedEncodingException uee) { } return null;
    }

    public int getRevision()
    {
        return revision;
    }

    public String getJsonText()
    {
        return jsonText;
    }

    public String getJsonType()
    {
        return jsonType;
    }

    public String getUsername()
    {
        return username;
    }

    public void setRevision(int revision)
    {
        this.revision = revision;
    }

    public void setJsonText(String jsonText)
    {
        this.jsonText = jsonText;
    }

    public void setJsonType(String jsonType)
    {
        this.jsonType = jsonType;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Encodes the string as UTF-8, the reverse of bytesToString, so ordinary text survives a round
     * trip through both methods unchanged. A null string gives null.
     */
    public byte[] stringToBytes(String string)
    {
        try
        {
            return (string == null) ? null : string.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            uee.printStackTrace();
        }

        return null;
    }

    @Override public String toString()
    {
        return "CacheJsonModel{" +
                "username='" + username + '\'' +
                ", jsonType='" + jsonType + '\'' +
                ", jsonText='" + jsonText + '\'' +
                '}';
    }

    public CacheJsonModel() { }

    /**
     * Leaves jsonText null and revision 0.
     */
    public CacheJsonModel(String username, String jsonType)
    {
        this.username = username;
        this.jsonType = jsonType;
    }
}
