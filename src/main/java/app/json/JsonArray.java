/*
 * Holds an ordered list of values and renders it as JSON array text. Each element is converted
 * through RequestParams.toJsonValue, and add returns the array so that calls can be chained.
 */
package app.json;

import java.util.ArrayList;
import java.util.List;

public class JsonArray
{
    // Members
	private ArrayList items;
	

    // Constructor
    public JsonArray()
	{
		this.items = new ArrayList();
	}



    public JsonArray add(Object obj)
	{
		this.items.add(obj);
		return this;
	}

    
    
    /**
     * Puts the separator before every element except the first. For example, three items with ","
     * give "a,b,c", and an empty array gives "".
     */
    public String join(String separator) throws JsonException
	{
		int c = this.size();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i< c; i++)
		{
			if(i > 0)
				sb.append(separator);
			sb.append(RequestParams.toJsonValue(this.items.get(i)));
		}
		return sb.toString();
	}

    public int size()
	{
		return this.items.size();
	}

	@Override
	public String toString()
	{
		try {
			// If join throws, this returns null rather than text.
			return "[" + this.join(",") + "]";
		} catch (Exception e) { 
			return null; 
		}
		
	}
	
	
	/**
	 * Copies the given list, so later changes to it do not reach this array; a null list gives an
	 * empty array.
	 */
	public JsonArray(List list) {
		if (list == null) {
			this.items = new ArrayList();
		} else {
			this.items = new ArrayList(list);
		}
	}
}
