// Stands in for the gateway server's error result.
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

public class ErrorCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private String message;

	public ErrorCommandResult(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		return "ErrorCommandResult: " + message;
	}
}
