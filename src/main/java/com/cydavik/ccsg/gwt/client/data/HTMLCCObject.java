/*
 * Abstract HTMLObject base whose no-argument constructor only calls the parent constructor;
 * subclasses still supply display string and visitor methods.
 */
package com.cydavik.ccsg.gwt.client.data;

//@formatter:off

public abstract class HTMLCCObject extends HTMLObject {
	
    public HTMLCCObject() {
		super();
    }

}
