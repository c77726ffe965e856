package com.cydavik.ccsg.gwt.client.data;

/**
 * this class is a place holder for all methods which must be overriden by all
 * of its subclasses
 */

//@formatter:off

public abstract class HTMLRDMOutletPortPK extends HTMLOutletPortPK {


}
