package com.cydavik.ccsg.gwt.client.data;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inverse of the SerializerVisitor: reads named values back to deserialize an object
 */
public interface DeSerializerVisitor {

	/**
	 * Each revisit call reads back the value the SerializerVisitor was handed under the same name,
	 * so names must match on both sides.
	 */
	public HTMLObject revisitHTMLObject(String name);

	public String revisitString(String name);

	public boolean revisitBoolean(String name );

	/**
	 * Numbers come back as double whatever their field type, so callers cast them back themselves.
	 */
	public double revisitNumber(String name);

	public Object[] revisitArray(String name);

	public List revisitList(String name);

    public Set revisitSet(String name);

	public Map revisitMap(String name);

	public Date revisitDate(String name);

}
