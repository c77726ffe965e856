package com.cydavik.ccsg.gwt.client.data;

/**
 * Parent class of the port PK objects
 */

//@formatter:off

public abstract class HTMLPortPK extends HTMLCCObjectPK {

}
