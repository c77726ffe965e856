package com.cydavik.ccsg.gwt.client.data;

/**
 * Parent class for all PK objects
 */

//@formatter:off

public abstract class HTMLCCObjectPK extends HTMLObject {

}
