package com.cydavik.ccsg.gwt.client.data;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic visitor interface that is handed the named values of an object
 * to serialize them.
 */
//@formatter:off

public interface SerializerVisitor {

	/**
	 * The name is the key the DeSerializerVisitor later uses to read the value back.
	 */
	public void visitString(String name, String value);

	public void visitBoolean(String name, boolean value);

	/**
	 * All numeric fields go through this one double method, so long values above 2^53 lose
	 * precision.
	 */
	public void visitNumber(String name, double value);

	public void visitArray(String name, Object[] value);

	/**
	 * Nested objects are passed whole, and the visitor decides how to recurse into them.
	 */
	public void visitHTMLObject(String name, HTMLObject value);

	public void visitList(String name, List value);

    public void visitSet(String name, Set value);

	public void visitMap(String name, Map value);

	public void visitDate(String name, Date value);

}
