// Stands in for the gateway server's command base class.
package com.cydavik.cc.bl.command.objects;

import java.io.Serializable;

public abstract class Command implements Serializable {
	private static final long serialVersionUID = 1L;
}
