package com.cydavik.ccsg.gwt.client.data;

/**
 * parent class of the serializable gwt data objects; objects are ordered
 * by their display string
 */

//@formatter:off

public abstract class HTMLObject 
	implements SerializerVisitable, Comparable {

	public abstract String toDisplayString();
	
	public int compareTo(Object obj) {
		// Null sorts before every object, and any object that is not an HTMLObject sorts after
		// this one.
		if (obj == null) return 1;
		if (obj instanceof HTMLObject) {
			return this.toDisplayString().compareTo(((HTMLObject)obj).toDisplayString());
		} else {
			return -1;
		}
	}

}
