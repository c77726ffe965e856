// Stands in for the gateway server's authorization exception.
package com.cydavik.cc.bl.security.exceptions;

import com.cydavik.cc.bl.command.exceptions.CommandException;

public class AASAuthenticationException extends CommandException {
	private static final long serialVersionUID = 1L;

	public AASAuthenticationException(String msg) {
		super(msg);
	}
}
