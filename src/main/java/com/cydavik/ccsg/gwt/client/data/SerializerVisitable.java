package com.cydavik.ccsg.gwt.client.data;

/**
 * interface marking which classes can be serialized by implementing classes of
 * SerializerVisitor and DeSerializerVisitor
 */

//@formatter:off

public interface SerializerVisitable {

	public void acceptSerializerVisitor(SerializerVisitor sV);

	public void acceptDeSerializerVisitor(DeSerializerVisitor sV);
	
	/**
	 * Gives the deserializer a new empty instance of the same class to fill through
	 * acceptDeSerializerVisitor.
	 */
	public HTMLObject createSibling();
	
	public String getJavaClass();
	
}
