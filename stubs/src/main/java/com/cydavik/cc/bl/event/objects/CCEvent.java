// Stands in for the gateway server's event base class (sent as a JMS ObjectMessage body).
package com.cydavik.cc.bl.event.objects;

import java.io.Serializable;

public abstract class CCEvent implements Serializable {
	private static final long serialVersionUID = 1L;
}
