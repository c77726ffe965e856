// Stands in for the gateway server's result of a refused connection, carrying the text of the
// server's exception.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;

public class InterfaceConnectionFailedCommandResult extends ErrorCommandResult {
	private static final long serialVersionUID = 1L;
	private String throwableAsString;

	public InterfaceConnectionFailedCommandResult(String message, String throwableAsString) {
		super(message);
		this.throwableAsString = throwableAsString;
	}

	public String getThrowableAsString() {
		return throwableAsString;
	}
}
