package com.cydavik.ccsg.gwt.client.data;

//@formatter:off

public abstract class HTMLDTOObject extends HTMLObject {
	


}
