// Stands in for the gateway server's command exception.
package com.cydavik.cc.bl.command.exceptions;

public class CommandException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommandException(String msg) {
		super(msg);
	}
}
