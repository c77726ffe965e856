// Stands in for the gateway server's unknown-session exception.
package com.cydavik.cc.bl.session.exceptions;

import com.cydavik.cc.bl.command.exceptions.CommandException;

public class SessionNotFoundException extends CommandException {
	private static final long serialVersionUID = 1L;

	public SessionNotFoundException(String msg) {
		super(msg);
	}
}
