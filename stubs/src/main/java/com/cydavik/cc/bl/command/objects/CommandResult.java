// Stands in for the gateway server's command result base class.
package com.cydavik.cc.bl.command.objects;

import java.io.Serializable;

public abstract class CommandResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String toString() {
		return getClass().getSimpleName();
	}
}
